/*
 * Boots the app once per class in a headless emulator, then finds the main menu and drives it by
 * calling keyPressed, paint and reload directly. Every test shares that one screen, so
 * backToMainMenu restores System.err, reloads the menu and shows it again after each test. Drawn
 * text is observed through a Graphics stub that records each string with its x, or by painting
 * into an Image and checking pixel colours. Waits poll with bounded sleeps because scrolling and
 * screen changes finish after the calls return.
 */
package dare.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ImageResource;
import unnamed.KeyCodes;
import unnamed.Localizer;
import unnamed.MenuScreen;
import unnamed.Text;
import unnamed.TextWrapper;

/**
 * Starts the app once as the phone does, then drives the screens that the Midlet made.
 */
public class MidletTest {

    /**
     * Saved before any test swaps in a capture stream, so the teardown can put it back.
     */
    private static final PrintStream ERR = System.err;
    private static MIDlet midlet;
    private static MenuScreen main;

    @BeforeClass
    public static void startPhone() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "dare.mobile.Midlet"});
        // Polls up to 100 times at 50 ms, about 5 s. If no MenuScreen appears, main stays null and
        // every test fails on it.
        for (int i = 0; i < 100 && main == null; ++i) {
            Thread.sleep(50);
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && current() instanceof MenuScreen) {
                main = (MenuScreen) current();
            }
        }
    }

    @After
    public void backToMainMenu() {
        System.setErr(ERR);
        main.reload();
        if (current() != main) {
            main.show();
        }
    }

    private static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits, bounded, for the current displayable to be another than from. */
    private static Displayable awaitChange(Displayable from) throws InterruptedException {
        // Waits at most 60 times 50 ms, about 3 s, and returns whatever is current even if nothing
        // changed, so callers can also assert that nothing changed.
        for (int i = 0; i < 60 && current() == from; ++i) {
            Thread.sleep(50);
        }
        return current();
    }

    /** Presses a key on the main menu and waits for its scroll thread to end. */
    private static void move(int keyCode, int expected) throws InterruptedException {
        main.keyPressed(keyCode);
        // After the scroll ends, both the selected index and its visibility are checked.
        for (int i = 0; i < 60 && main.busy; ++i) {
            Thread.sleep(50);
        }
        assertEquals(expected, main.selectedIndex);
        assertTrue(main.isItemVisible(expected));
    }

    /** The strings that a paint draws, each with its x. */
    private static Hashtable shown(MenuScreen screen) {
        final Hashtable drawn = new Hashtable();
        screen.paint(new Graphics() {
            public void setColor(int rgb) {}
            public void setFont(Font f) {}
            public void setClip(int x, int y, int w, int h) {}
            public void clipRect(int x, int y, int w, int h) {}
            public void fillRect(int x, int y, int w, int h) {}
            public void drawRect(int x, int y, int w, int h) {}
            public void drawImage(Image img, int x, int y, int anchor) {}
            public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {}
            // Records each string with the x it was drawn at, and a string drawn twice keeps its
            // last x; the other overridden calls draw nothing.
            public void drawString(String s, int x, int y, int anchor) {
                drawn.put(s, new Integer(x));
            }
        });
        return drawn;
    }

    private static Image painted(MenuScreen screen) {
        // A mutable image starts white, so only what paint draws differs from white.
        Image img = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(img.getGraphics());
        return img;
    }

    private static boolean hasTextPixels(Image img, int y0, int y1) {
        int[] rgb = new int[img.getWidth() * (y1 - y0)];
        img.getRGB(rgb, 0, img.getWidth(), 0, y0, img.getWidth(), y1 - y0);
        for (int i = 0; i < rgb.length; ++i) {
            // The mask keeps the top two bits of each channel, so a pixel counts only if every
            // channel is below 0x40. For example, 0x202020 counts and 0x404040 does not, which
            // matches the black font colour.
            if ((rgb[i] & 0xc0c0c0) == 0) {
                return true;
            }
        }
        return false;
    }

    private static ByteArrayOutputStream captureErr() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes the captured text reach the buffer before the assertion reads it.
        System.setErr(new PrintStream(out, true));
        return out;
    }

    @Test
    public void startShowsTheMainMenu() {
        assertTrue(main.running);
        assertEquals(0, main.selectedIndex);
        // The key must equal a whole drawn string, so this passes only if one drawn line is
        // exactly "of the game".
        assertTrue(shown(main).containsKey("of the game"));
        Image img = painted(main);
        // Dark pixels are expected in the top 30 rows and again in the bottom 15.
        assertTrue(hasTextPixels(img, 0, 30));
        assertTrue(hasTextPixels(img, img.getHeight() - 15, img.getHeight()));
        // Showing the screen that is already current must leave it running.
        main.show();
        assertTrue(main.running);
    }

    @Test
    public void upAndDownMoveTheSelectionPastTheCaption() throws Exception {
        final int down = main.getKeyCode(Canvas.DOWN), up = main.getKeyCode(Canvas.UP);
        move(down, 1);
        move(down, 2);
        move(down, 3);
        // Index 4 is the unselectable caption, so one DOWN moves from 3 to 5.
        move(down, 5);
        for (int i = 6; i < main.itemCount(); ++i) {
            move(down, i);
        }
        // DOWN on the last entry keeps the selection where it is.
        move(down, main.itemCount() - 1);
        assertFalse(main.isItemVisible(4));
        for (int i = main.itemCount() - 2; i >= 5; --i) {
            move(up, i);
        }
        assertTrue(main.isItemVisible(4));
    }

    @Test
    public void hintsFollowTheSelectionAndALongOneScrolls() throws Exception {
        final int down = main.getKeyCode(Canvas.DOWN);
        move(down, 1);
        assertTrue(shown(main).containsKey("Go on from the last save"));
        move(down, 2);
        // Scores has no hint, so the default hint shows; an unchanged x after 300 ms means a hint
        // that fits does not move.
        final String dflt = "Choose an entry with the arrows";
        Object x = shown(main).get(dflt);
        Thread.sleep(300);
        assertEquals(x, shown(main).get(dflt));
        move(down, 3);
        final String lng = "Sound, vibration, language and the other settings of the game";
        // After the 800 ms wait, the long Options hint's x is expected to drop within 300 ms,
        // meaning it scrolls left.
        Thread.sleep(800);
        x = shown(main).get(lng);
        Thread.sleep(300);
        assertTrue(((Integer) shown(main).get(lng)).intValue() < ((Integer) x).intValue());
    }

    @Test
    public void softKeysOpenAnEntryAndComeBack() throws Exception {
        main.keyPressed(KeyCodes.LEFT_SOFT);
        MenuScreen entry = (MenuScreen) awaitChange(main);
        assertSame(main, entry.parent);
        assertFalse(main.running);
        assertTrue(shown(entry).containsKey("Play"));
        entry.keyPressed(KeyCodes.BACK);
        assertSame(main, awaitChange(entry));
        assertTrue(main.running);
        main.keyPressed(main.getKeyCode(Canvas.FIRE));
        entry = (MenuScreen) awaitChange(main);
        entry.keyPressed(KeyCodes.RIGHT_SOFT);
        assertSame(main, awaitChange(entry));
        assertTrue(main.running);
        // Text equals a String with the same characters, so an empty label lets keyPressed ignore
        // the key, and awaitChange runs out with the main menu still current.
        main.setLeftSoftKey("");
        main.keyPressed(KeyCodes.LEFT_SOFT);
        assertSame(main, awaitChange(main));
    }

    @Test
    public void stringsComeFromTheLocaleFileOrTheDefaults() {
        // The locale file's value is expected to win over the built-in hint "Start a new game".
        assertTrue(shown(main).containsKey("Start a new game from level one"));
        ByteArrayOutputStream err = captureErr();
        // A locale path with no resource makes start log a warning, after which localize returns
        // the defaults.
        MenuScreen screen = new MenuScreen(midlet, null, null, null, null, "Back", main.background, "/lang/missing.txt", false, false);
        screen.start();
        assertTrue(err.toString().startsWith("WARN Localization error"));
        assertEquals("Back", screen.localize("back", "Back"));
    }

    @Test
    public void aScreenThatCannotBeLaidOutShowsTheErrorAlert() throws Exception {
        // The icon's getImage returns null, and reload is expected to show the fatal error Alert
        // rather than throw to the test.
        new MenuScreen(midlet, null, "Broken", new ImageResource("/imgs/missing.gpf"), null, "Back", main.background, null, false, false).reload();
        Displayable alert = awaitChange(main);
        assertEquals(AlertType.ERROR, ((Alert) alert).getType());
    }

    @Test
    public void textWrapperBreaksAtSpacesWithinTheWidth() {
        // A margin of 2 leaves width less 4 for text, so a room equal to the width of "one two"
        // plus 4 just fits, and one pixel less pushes "two" down.
        TextWrapper wrapper = new TextWrapper(new Text("one two three"), 2);
        wrapper.wrap(1000, Midlet.getSmallFont());
        assertEquals(1, wrapper.lines.length);
        final int room = Midlet.getSmallFont().stringWidth(new Text("one two")) + 4;
        wrapper.wrap(room, Midlet.getSmallFont());
        assertEquals("one two", wrapper.lines[0].toString());
        assertEquals("three", wrapper.lines[1].toString());
        wrapper.wrap(room - 1, Midlet.getSmallFont());
        assertEquals("one", wrapper.lines[0].toString());
        wrapper = new TextWrapper(new Text("a unbreakable b"), 2);
        // Room is 20 less 4, which is 16. "a unbreakable" does not fit and neither does
        // "unbreakable b", so the long word stands uncut on its own middle line, giving three
        // lines.
        wrapper.wrap(20, Midlet.getSmallFont());
        assertEquals(3, wrapper.lines.length);
        assertEquals("unbreakable", wrapper.lines[1].toString());
    }

    @Test
    public void localizerGivesTheDefaultForAMissingKey() throws Exception {
        Localizer loc = new Localizer("/lang/en.txt");
        assertEquals("Select", loc.getString("select", "x"));
        assertEquals("x", loc.getString("no.such.key", "x"));
    }

    @Test
    public void aMissingImageLeavesThePlainBackground() {
        ByteArrayOutputStream err = captureErr();
        ImageResource missing = new ImageResource("/imgs/missing.gpf");
        assertNull(missing.getImage());
        assertTrue(err.toString().startsWith("WARN Image not loaded"));
        // With no locale file and a background that does not load, the centre pixel is expected to
        // be white once the alpha is masked off.
        MenuScreen screen = new MenuScreen(midlet, null, null, null, "Select", null, missing, null, false, false);
        screen.start();
        screen.layout();
        Image img = painted(screen);
        int[] px = new int[1];
        img.getRGB(px, 0, 1, img.getWidth() / 2, img.getHeight() / 2, 1, 1);
        assertEquals(0xffffff, px[0] & 0xffffff);
    }
}
