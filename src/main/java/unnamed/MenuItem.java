package unnamed;

import dare.mobile.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a MenuScreen: a label with an optional icon, laid out at the absolute y that the
 * screen gives it. The selected item gets the screen's UP and DOWN first, which move the selection.
 */
public class MenuItem {

    private static final int PADDING = 4;
    private static final int MARGIN = 4;

    /**
     * Absolute y in the screen's content; paint adds the scroll offset.
     */
    public int y;
    public MenuScreen screen;
    public Text label;
    public Text hint;
    /**
     * Per-item field: changing it affects only this item, and layout must run again to update the
     * height.
     */
    public BitmapFont font = Midlet.getMenuFont();
    public MenuItem linkedItem;
    /** False for a caption between groups of entries; selectNext and selectPrevious skip it. */
    public boolean selectable = true;
    private ImageResource _ficon;
    private int _fheight;
    private boolean _fselected;
    private boolean _ffocused;

    public MenuItem(String label, String hint, ImageResource icon) {
        this.label = new Text(label);
        if (hint != null) {
            this.hint = new Text(hint);
        }
        this._ficon = icon;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void layout() {
        int _lh = this.font.height;
        if (this._ficon != null) {
            _lh = Math.max(_lh, this._ficon.getImage().getHeight());
        }
        // Example: a 16 px font and a 24 px icon give 24 + 2 × 4 = 32 px.
        this._fheight = _lh + 2 * PADDING;
    }

    public int getHeight() {
        return this._fheight;
    }

    /**
     * The screen has set the clip. The frame shows only once focused, which the animated moves do
     * after their scroll has ended.
     */
    public void paint(Graphics g, int scroll) {
        final int _ltop = this.y + scroll;
        final int _lw = this.screen.getWidth();
        if (this._fselected) {
            g.setColor(0xb4c8f0);
            g.fillRect(0, _ltop, _lw, this._fheight);
            if (this._ffocused) {
                g.setColor(0x2850a0);
                // One less than the band, since drawRect covers width + 1 by height + 1 pixels.
                g.drawRect(0, _ltop, _lw - 1, this._fheight - 1);
            }
        }
        int _lx = MARGIN;
        if (this._ficon != null) {
            final Image _limg = this._ficon.getImage();
            // Centres the icon: a 32 px row and a 24 px icon put it 4 px down.
            g.drawImage(_limg, _lx, _ltop + (this._fheight - _limg.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            _lx += _limg.getWidth() + MARGIN;
        }
        TextRenderer.drawText(this.label, this.font, g, _lx, _ltop + (this._fheight - this.font.height) / 2, 0);
    }

    public void setSelected(boolean sel) {
        this._fselected = sel;
    }

    public void setFocused(boolean foc) {
        this._ffocused = foc;
    }

    /**
     * True when the item used the action; false lets the caller handle any other key.
     */
    public boolean handleAction(int gameAction) {
        if (gameAction == Canvas.UP) {
            this.screen.selectPrevious(this);
            return true;
        }
        if (gameAction == Canvas.DOWN) {
            this.screen.selectNext(this);
            return true;
        }
        return false;
    }

    /**
     * Loads the icon ahead of painting; after unload the next getImage loads it again.
     */
    public void load() {
        if (this._ficon != null) {
            this._ficon.getImage();
        }
    }

    public void unload() {
        if (this._ficon != null) {
            this._ficon.release();
        }
    }

    /** Called on every tick of an animated screen; a hook for items that animate. */
    public void animate() {
    }
}
