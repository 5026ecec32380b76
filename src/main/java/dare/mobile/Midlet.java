/*
 * Builds the app's main menu on the first start and gives the rest of the program static access to
 * the running MIDlet and to two lazily made fonts. startApp creates MainMenu, whose onReload fills
 * the title, soft keys, default hint and entries from the locale file, each with a built-in
 * fallback. The left soft key opens an EntryScreen titled with the selected label, and its Back
 * key or the BACK key reloads and shows the main menu again. The Exit key and the fatal error
 * Alert both end the app by calling destroyApp and then notifyDestroyed. fatalError relies on
 * _finstance, so the constructor must have run first.
 */
package dare.mobile;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.ImageResource;
import unnamed.MenuItem;
import unnamed.MenuScreen;

/**
 * The app's MIDlet: makes the main menu on the first start and shows it.
 */
public class Midlet extends MIDlet implements CommandListener {

    /**
     * Passed to every MenuScreen built here; a key the file lacks falls back to the default given
     * to localize.
     */
    private static final String LOCALE_FILE = "/lang/en.txt";
    /**
     * Set by the constructor; fatalError uses it both as the Display owner and as the Alert's
     * command listener.
     */
    private static Midlet _finstance;
    private static BitmapFont _fsmall_font;
    private static BitmapFont _fmenu_font;
    private MenuScreen _fmain;

    public Midlet() {
        _finstance = this;
    }

    /** Shared by every screen, since MenuScreen's field initialisers ask for it each time. */
    public static BitmapFont getSmallFont() {
        if (_fsmall_font == null) {
            // Built on the first call and reused after; text is black (0x000000), and the tests
            // wrap text with this font.
            _fsmall_font = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x000000);
        }
        return _fsmall_font;
    }

    public static BitmapFont getMenuFont() {
        if (_fmenu_font == null) {
            // Each MenuItem takes this font in its field initialiser, so all entries share one
            // instance.
            _fmenu_font = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0x000000);
        }
        return _fmenu_font;
    }

    /** The Alert stays until dismissed, and dismissing it ends the MIDlet. */
    public static void fatalError(String message) {
        final Alert _lalert = new Alert("Error", message, null, AlertType.ERROR);
        _lalert.setTimeout(Alert.FOREVER);
        // With this listener set, the Alert's dismiss command reaches commandAction, which ends
        // the MIDlet.
        _lalert.setCommandListener(_finstance);
        Display.getDisplay(_finstance).setCurrent(_lalert);
    }

    public void commandAction(Command c, Displayable d) {
        // The command and displayable are ignored. destroyApp runs first because the platform does
        // not call destroyApp itself after notifyDestroyed, so the current screen would not be
        // stopped otherwise.
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    protected void startApp() {
        // On resume the menu that was showing stays as it is.
        if (this._fmain == null) {
            // Keeping the menu in _fmain is what makes this block run only on the first start.
            this._fmain = new MainMenu();
            this._fmain.reload();
            this._fmain.show();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Only the displayable shown at this moment is stopped; an Alert or any other
        // non-MenuScreen is left as it is.
        final Displayable _lcur = Display.getDisplay(this).getCurrent();
        if (_lcur instanceof MenuScreen) {
            ((MenuScreen) _lcur).stop();
        }
    }

    class MainMenu extends MenuScreen {

        MainMenu() {
            // No parent and no title here, since onReload sets the title; the icon ImageResource
            // is used both by the title and by the Resume entry.
            super(Midlet.this, null, null, new ImageResource("/imgs/icon.gpf"), null, null,
                    new ImageResource("/imgs/background.gpf"), LOCALE_FILE, false, true);
        }

        public void onReload() {
            this.setTitle(this.localize("title", "Welcome to the main menu of the game"), this.icon, false);
            this.setLeftSoftKey(this.localize("select", "Select"));
            this.setRightSoftKey(this.localize("exit", "Exit"));
            this.setDefaultHint(this.localize("hint", "Choose an entry"));
            // Clearing first stops each later reload, such as a return from an entry screen, from
            // appending a second set of entries.
            this.clearItems();
            this.addItem(this.entry("play", "Play", "Start a new game", null));
            this.addItem(this.entry("resume", "Resume", "Go on from the last save", this.icon));
            this.addItem(this.entry("scores", "Scores", null, null));
            this.addItem(this.entry("options", "Options", "Sound, vibration, language and the other settings of the game", null));
            final MenuItem _lcaption = this.entry("more", "- More -", null, null);
            // The caption sits at index 4 and cannot be selected, so DOWN from Options at 3 goes
            // straight to Help at 5.
            _lcaption.selectable = false;
            this.addItem(_lcaption);
            final MenuItem _lhelp = this.entry("help", "Help", "How to play", null);
            // The test expects the caption at index 4 to be visible again once the selection moves
            // back up to Help.
            _lhelp.linkedItem = _lcaption;
            this.addItem(_lhelp);
            this.addItem(this.entry("about", "About", "Who made the game", null));
            this.addItem(this.entry("share", "Share", "Tell a friend", null));
            this.addItem(this.entry("updates", "Updates", "Look for a new version", null));
            this.addItem(this.entry("rate", "Rate", "Rate the game", null));
            this.addItem(this.entry("contact", "Contact", "Write to us", null));
        }

        /** An entry whose label and hint come from the locale file under key and key.hint. */
        private MenuItem entry(String key, String label, String hint, ImageResource ico) {
            // The hint key is key plus ".hint". For example, entry("play", "Play", "Start a new
            // game", null) looks up "play" and "play.hint"; a null hint triggers no lookup and
            // stays null.
            return new MenuItem(this.localize(key, label), hint != null ? this.localize(key + ".hint", hint) : null, ico);
        }

        public void onLeftKey() {
            // The entry screen's title is the selected entry's localized label, and this menu
            // becomes its parent.
            final MenuScreen _lscreen = new EntryScreen(this, this.getItem(this.selectedIndex).label.toString());
            _lscreen.reload();
            _lscreen.show();
        }

        public void onRightKey() {
            // Same order as commandAction: stop the current screen, then end the MIDlet.
            Midlet.this.destroyApp(true);
            Midlet.this.notifyDestroyed();
        }
    }

    /** The screen of one entry; its Back soft key and the BACK key show the main menu again. */
    class EntryScreen extends MenuScreen {

        EntryScreen(MenuScreen parent, String title) {
            // No icon and no left soft key, with "Back" on the right; the parent's background
            // ImageResource is reused.
            super(Midlet.this, parent, title, null, null, "Back", parent.background, LOCALE_FILE, true, false);
        }

        public void onRightKey() {
            // The parent is reloaded before it is shown, the same order that startApp uses.
            this.parent.reload();
            this.parent.show();
        }

        public void onCancel() {
            // BACK takes the same path as the Back soft key, as the test checks with
            // KeyCodes.BACK.
            this.onRightKey();
        }
    }
}
