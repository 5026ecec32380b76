/*
 * Full-screen menu canvas that stacks an optional title and icon, a vertical list of MenuItem
 * rows, an optional hint line and two soft-key labels, and scrolls the rows through the band left
 * between the title area and the bottom area. start() must run before layout() and before anything
 * is drawn. It loads the arrow frames, the rows' resources and the localizer, starts the 50 ms
 * animation timer when the screen is animated, and sets running, which paint and the timer task
 * both check. layout() and layoutTitle() compute the band heights and row positions that paint,
 * scrollToItem and isItemVisible read, and _fscroll is the shared vertical offset all of them add
 * to row y values. Key presses go first to the selected row and then to the soft keys, and moving
 * the selection starts a thread that steps _fscroll one pixel at a time while busy blocks further
 * keys.
 */
package unnamed;

import dare.mobile.Midlet;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class MenuScreen extends Canvas {

    /**
     * Set at the end of start() and cleared in stop(); paint and the timer task do nothing while
     * it is false.
     */
    public boolean running = false;
    private BitmapFont _ffont = Midlet.getSmallFont();
    private Vector _felem = new Vector();
    /**
     * Index into _felem of the selected row, or -1 when nothing is selected; addItem selects row 0
     * as soon as the first row is added.
     */
    public int selectedIndex = -1;
    /**
     * Vertical offset added to every row's y when drawing and testing visibility; 0 shows the
     * first rows, and it goes negative as the list scrolls down, which paint tests to draw the up
     * arrow.
     */
    private int _fscroll = 0;
    /**
     * Heights of the title area and the bottom area, set by layout(); rows are clipped to the band
     * between them.
     */
    private int _ftop_height = 0;
    private int _fbottom_height = 0;
    /**
     * Sum of all row heights, used to tell whether rows run past the bottom of the band and the
     * down arrow is needed.
     */
    private int _fcontent_height = 0;
    private Text _ftitle;
    public ImageResource icon;
    private Text _fleft_soft_key;
    private Text _fright_soft_key;
    public ImageResource background;
    /**
     * Title wrapped into lines by layoutTitle(); paintTitle reads it, so the title must be laid
     * out again after it is set.
     */
    private TextWrapper _ftitle_lines;
    private int _fmargin;
    private int _fpadding;
    /**
     * Icon and title positions from layoutTitle(); title lines are centred inside a block
     * _ftitle_width wide that starts at _ftitlex.
     */
    private int _ficonx;
    private int _ficony;
    private int _ftitlex;
    private int _ftitley;
    private int _ftitle_width;
    private int _fbkcolor = 0xffffff;
    /**
     * Created in start() and cancelled in stop(); a task is scheduled on it only when the screen
     * is animated.
     */
    private Timer _ftimer;
    /**
     * Arrow frames loaded by start() and released and nulled by stop(); both layout() and paint
     * read them.
     */
    private ImageResource[] _fanim;
    /**
     * Current frame in _fanim, advanced modulo the frame count on each tick.
     */
    private int _farrow_idx = 0;
    /**
     * Hint now shown; _fdefault_hint is what it falls back to when the selected row has no hint of
     * its own.
     */
    private Text _fhint;
    private Text _fdefault_hint;
    private BitmapFont _fhint_font = Midlet.getSmallFont();
    private BitmapFont _fsoft_key_font = Midlet.getMenuFont();
    /**
     * Hint x position and measured width; a hint wider than the screen less both margins scrolls
     * sideways by moving _fhintx.
     */
    private int _fhintx = 0;
    private int _fhintw = 0;
    public MIDlet midlet;
    private Localizer _flocalizer;
    /**
     * True during the 200 ms in which a soft-key thread draws its label shifted; another press of
     * the same key is ignored until it clears.
     */
    private boolean _left_pressed = false;
    private boolean _right_pressed = false;
    /**
     * When set, the background image moves with the scroll offset instead of staying fixed.
     */
    private boolean _centered;
    private String _flocale_file;
    /**
     * Only when set does start() schedule the timer task, so without it the arrow frames, row
     * animation and hint scrolling never advance.
     */
    private boolean _festa_animada;
    public MenuScreen parent;
    /**
     * Alignment values passed straight to TextRenderer.drawText for the hint and the soft keys;
     * setAlignments changes them.
     */
    private int _falign_hint = 0;
    private int _falign_sk = 2;
    /**
     * Hint scroll state: a negative value counts ticks of pause before the hint moves, while zero
     * or more means it is moving or counting the pause at its end.
     */
    private int _fsc_state = 0;
    /**
     * Set while an animateUpTo or animateDownTo thread moves the selection; keyPressed drops every
     * key until the thread clears it.
     */
    public boolean busy = false;

    /**
     * The title and soft-key strings may be null, which leaves that element out. The locale file
     * is only read in start(), so nothing is loaded here.
     */
    public MenuScreen(MIDlet mlet, MenuScreen argparent, String argtit, ImageResource argico, String argsk1, String argsk2, ImageResource argbk, String argloc, boolean argctr, boolean animated) {
        setFullScreenMode(true);
        this.parent = argparent;
        if (argtit != null) {
            this._ftitle = new Text(argtit);
        }
        this._festa_animada = animated;
        this._centered = argctr;
        this.background = argbk;
        this.icon = argico;
        if (argsk1 != null) {
            this._fleft_soft_key = new Text(argsk1);
        }
        if (argsk2 != null) {
            this._fright_soft_key = new Text(argsk2);
        }
        // Margin is the horizontal spacing at the screen edges and padding the vertical gap
        // between title lines and areas; every layout computation uses both.
        this._fmargin = 4;
        this._fpadding = 6;
        this.midlet = mlet;
        this._flocale_file = argloc;
    }

    @Override
    public void paint(Graphics g) {
        // Nothing is drawn before start() has set running. This also keeps paint from using
        // _fanim after stop() has nulled it.
        if (!running) return;
        int _lx = 0, _ly = 0;
        // The background must be set, since it is dereferenced without a null check; only the
        // image it returns may be null.
        Image img = this.background.getImage();
        if (img != null) {
            // Centres the image, and in centred mode also shifts it by the scroll offset so it
            // moves with the rows.
            _lx = (getWidth() - img.getWidth()) / 2;
            _ly = (getHeight() - img.getHeight()) / 2 + (this._centered ? this._fscroll : 0);
        }
        // The whole canvas is filled first, so any area the background image does not cover shows
        // _fbkcolor.
        g.setColor(this._fbkcolor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (img != null) {
            g.drawImage(img, _lx, _ly, Graphics.TOP | Graphics.LEFT);
            if (this._centered) {
                g.setColor(0x1e1f1d);
                for (int i1 = _ly + img.getHeight() + this._fscroll; i1 < getHeight(); ++i1) {
                }
            }
        }
        this.paintOverlay(g);
        for (int i1 = 0; i1 < this.itemCount(); ++i1) {
            MenuItem item = this.getItem(i1);
            // Each row is clipped to the band between the title and bottom areas, intersected with
            // the row's own rectangle at its scrolled position, so a row partly scrolled out
            // cannot draw over the title or the soft keys.
            g.setClip(0, _ftop_height, getWidth(), getHeight() - _fbottom_height - _ftop_height);
            g.clipRect(0, item.y + this._fscroll, getWidth(), item.getHeight());
            item.paint(g, this._fscroll);
        }
        // Evitar que los items se superpongan
        g.setClip(0, 0, getWidth(), _ftop_height);
        paintTitle(g);
        g.setClip(0, 0, getWidth(), getHeight());
        // One frame is drawn with two transforms: above the band when the list is scrolled down
        // and the first row is not selected, and below the band when rows end past its bottom and
        // the last row is not selected.
        if (this._fanim != null && (img = this._fanim[this._farrow_idx].getImage()) != null) {
            if (this._fscroll<0 && selectedIndex != 0)
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR_ROT90, getWidth() / 2, _ftop_height - this._fpadding / 2, Graphics.BOTTOM | Graphics.HCENTER);
            // Example: top 40, content 300, scroll -60, screen 208, bottom 13 gives 300 - 60 + 40
            // = 280 > 195, so the down arrow shows.
            if (this._fcontent_height + this._fscroll + this._ftop_height > getHeight() - this._fbottom_height &&
                selectedIndex != itemCount() - 1)
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, getWidth() / 2, getHeight() - _fbottom_height + this._fpadding / 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (this._fhint != null) {
            // The hint sits 2 * padding below the top of the bottom area, inside the space
            // layout() reserves for it.
            if (this.hasRoomForHint())
                TextRenderer.drawText(this._fhint, this._fhint_font, g, this._fhintx, getHeight() - this._fbottom_height + 2 * this._fpadding, this._falign_hint);
        }
        
        if (_fleft_soft_key != null) {
            // Soft keys sit on the bottom edge, raised by half the padding; while pressed, a label
            // is drawn one pixel right and down as feedback.
            int doff=_fpadding/2;
            TextRenderer.drawText(_fleft_soft_key, this._fsoft_key_font, g, _fmargin+(_left_pressed?1:0), 
                    getHeight() - doff+(_left_pressed?1:0) - _fsoft_key_font.height , _falign_sk);
        }

        if (_fright_soft_key != null) {
            int doff=_fpadding/2;
            // The right label is right-aligned by subtracting its measured width from the right
            // margin.
            TextRenderer.drawText(_fright_soft_key, this._fsoft_key_font, g, 
                getWidth() - _fmargin+(_right_pressed?1:0) - _fsoft_key_font.stringWidth(_fright_soft_key)
                , getHeight() - doff +(_right_pressed?1:0)   - _fsoft_key_font.height, _falign_sk);
        }
    }

    /**
     * Draws the icon and title at positions from layoutTitle(); with font height 10 and padding 6,
     * each title line sits 16 pixels below the one before it.
     */
    public void paintTitle(Graphics g) {

        if (this.icon != null) {
            g.drawImage(this.icon.getImage(), this._ficonx, this._ficony, Graphics.TOP | Graphics.LEFT);
        }
        if (this._ftitle != null) {
            final Text[] _llines = this._ftitle_lines.lines;
            for (int i1 = 0; i1 < _llines.length; ++i1) {
                final Text _lstr = _llines[i1];
                TextRenderer.drawText(_lstr,
                        this._ffont, g,
                        this._ftitlex + (this._ftitle_width - this._ffont.stringWidth(_lstr)) / 2,
                        this._ftitley + (this._ffont.height + this._fpadding) * i1,
                        0);
            }
        }
    }

    /**
     * Appending sets the row's back reference to this screen; the first row added becomes
     * selected, though its y is only set once layout() runs.
     */
    public final void addItem(MenuItem argitem) {
        this._felem.addElement(argitem);
        argitem.screen = this;
        if (this.selectedIndex == -1) {
            this.selectItem(0);
        }
    }

    public final int itemCount() {
        return this._felem.size();
    }

    public final MenuItem getItem(int argidx) {
        return (MenuItem) this._felem.elementAt(argidx);
    }

    public final int indexOfItem(MenuItem argit) {
        return this._felem.indexOf(argit);
    }

    /**
     * Lays out from the top down: title height, then each row at a running y, then the bottom
     * area, and finally resets the scroll to 0, which is why reload() reselects afterwards to
     * bring the selection back into view.
     */
    public final void layout() {
        boolean _lhas_hint = false;
        this._ftop_height = this.layoutTitle();
        int y = this._ftop_height;
        this._fcontent_height = 0;

        for (int i = 0; i < this.itemCount(); ++i) {
            final MenuItem item = this.getItem(i);
            item.y = y;
            item.layout();
            this._fcontent_height += item.getHeight();
            y += item.getHeight();
            if (item.hint != null) {
                _lhas_hint = true;
            }
        }
        this._fbottom_height = 0;
        boolean _lhsk = this._fleft_soft_key != null || this._fright_soft_key != null;
        if (_lhsk) {
            // Example: soft-key font height 10 and padding 6 give 10 + 3 = 13; a hint on a screen
            // at least 168 tall adds 10 + 12 = 22, for 35 in all.
            this._fbottom_height = this._fsoft_key_font.height + this._fpadding / 2;
        }
        // The hint row is reserved if the screen or any row has a hint, so moving between rows
        // does not change the band height.
        if ((this._fhint != null || _lhas_hint) && hasRoomForHint())
            this._fbottom_height += this._fhint_font.height + 2 * this._fpadding;

        // When there are no soft keys and no hint, room is still kept for the down arrow. This
        // reads _fanim[0], so start() must have run, or this throws.
        if (this._fbottom_height == 0) {
            this._fbottom_height = this._fanim[0].getImage().getWidth() + this._fpadding;
        }
        this._fscroll = 0;
        this.layoutHint();
    }

    /**
     * Rows before idx keep their y and layout and only rows from idx on are repositioned, but the
     * content height is summed over all rows; band heights and scroll stay as they are, unlike in
     * layout().
     */
    public final void relayoutFrom(int idx) {
        int y = this._ftop_height;
        this._fcontent_height = 0;

        for (int i = 0; i < this.itemCount(); ++i) {
            MenuItem it = this.getItem(i);
            if (i >= idx) {
                it.y = y;
                it.layout();
            }
            this._fcontent_height += it.getHeight();
            y += it.getHeight();
        }
    }

    /**
     * When no hint is shown, the default takes its place. Example: width 176, margin 4: a 200 px
     * hint exceeds 168, so it starts at x = 4 after a 10-tick pause, while a 100 px hint is
     * centred at x = 38.
     */
    public final void layoutHint() {
        if (this._fhint == null) {
            this._fhint = this._fdefault_hint;
        }
        if (this._fhint != null) {
            this._fhintw = this._fhint_font.stringWidth(this._fhint);
            if (this._fhintw > getWidth() - 2 * this._fmargin) {
                this._fhintx = this._fmargin;
                this._fsc_state = -10;

            } else {
                this._fhintx = (getWidth() - this._fhintw) / 2;

            }

        }
    }

    /**
     * argsetitems also pushes the font onto every item. argrelay = false postpones the layout,
     * which is useful when several settings change together.
     */
    public final void setFont(BitmapFont argfont, boolean argsetitems, boolean argrelay) {
        this._ffont = argfont;

        if (argsetitems) {
            for (int i = 0; i < this.itemCount(); ++i) {
                this.getItem(i).font = argfont;
            }
        }
        if (argrelay) {
            this.layout();
        }
    }

    /**
     * Same as the three-argument form, but always lays the screen out again.
     */
    public final void setFont(BitmapFont argfont, boolean argsetitems) {
        this.setFont(argfont, argsetitems, true);
    }

    /**
     * Returns the title area height, and 0 with neither title nor icon, in which case the stored
     * icon and title positions are left unchanged.
     */
    public int layoutTitle() {
        int _ltitleh = 0;
        if (this._ftitle != null || this.icon != null) {
            int _lth = 0, _lmw = 0, _licow = 0, _licoh = 0;
            if (this.icon != null) {
                _licoh = this.icon.getImage().getHeight() + 2 * this._fpadding;
                _licow = this.icon.getImage().getWidth() + 2 * this._fmargin;
            }
            if (this._ftitle != null) {

                this._ftitle_lines = new TextWrapper(this._ftitle, this._fmargin);

                // The wrap width leaves out the icon column and both outer margins.
                this._ftitle_lines.wrap(getWidth() - _licow - 2 * this._fmargin, this._ffont);

                final Text[] _llines = this._ftitle_lines.lines;

                for (int i = 0; i < _llines.length; ++i) {
                    final Text _lstr = _llines[i];
                    final int _lw = this._ffont.stringWidth(_lstr) + 2 * this._fmargin;
                    if (_lw > _lmw) {
                        _lmw = _lw;
                    }
                }
                _lth = _llines.length * (this._ffont.height + this._fpadding) + this._fpadding;
            }
            // Example: 16x16 icon, one line in a font of height 10, padding 6, margin 4: icon box
            // 28 high, text 16 + 6 = 22 high, so the area is max(22, 28) + 12 = 40, icon y = (40 -
            // 28) / 2 + 6 = 12, text y = (40 - 22) / 2 + 6 = 15.
            _ltitleh = Math.max(_lth, _licoh) + 2 * this._fpadding;
            // Icon and text are centred as one group: _lmw is the widest line plus margins, and
            // _licow is the icon plus margins.
            final int _lgroupx = (getWidth() - _lmw - _licow) / 2;
            this._ficonx = _lgroupx + this._fmargin;
            this._ficony = (_ltitleh - _licoh) / 2 + this._fpadding;
            this._ftitlex = _lgroupx +_licow;
            this._ftitley = (_ltitleh - _lth) / 2 + this._fpadding;
            this._ftitle_width = _lmw;
        }
        return _ltitleh;
    }
    // PROCESO DE EVENTOS DEL TECLADO

    @Override
    public void keyRepeated(int argcode) {
        // A held key acts as repeated presses, so holding a direction keeps moving the selection.
        this.keyPressed(argcode);
    }

    @Override
    public void keyPressed(int argcode) {
        if (busy) return;
        final int _lgact = this.getGameAction(argcode);

        // The selected row gets the game action first, and true means it used the key, so FIRE
        // reaches the left soft key only when the row does not handle it.
        if (this.selectedIndex != -1 && this.selectedIndex < this._felem.size()) {
            if (this.getItem(this.selectedIndex).handleAction(_lgact))
                return;
        }

        if ((argcode == KeyCodes.LEFT_SOFT || _lgact == Canvas.FIRE)
                && !this._left_pressed && this._fleft_soft_key != null &&
                !this._fleft_soft_key.equals("")) {

            // Runs on its own thread so the 200 ms pause that shows the pressed label does not
            // block key handling; onLeftKey is then called on this thread.
            final Thread _lt = new Thread() {

                public final void run() {
                    final MenuScreen _lms = MenuScreen.this;

                    _lms._left_pressed = true;
                    _lms.repaint();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException _le) {
                    }
                    _lms.onLeftKey();
                    _lms._left_pressed = false;
                    _lms.repaint();
                }
            };
            _lt.start();
        } else {
            if (argcode == KeyCodes.RIGHT_SOFT && !this._right_pressed
                    && this._fright_soft_key != null &&
                    !this._fright_soft_key.equals("")) {
                final Thread _lt = new Thread() {

                    public final void run() {
                        final MenuScreen _lms = MenuScreen.this;

                        _lms._right_pressed = true;
                        _lms.repaint();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException _le) {
                        }
                        _lms.onRightKey();
                        _lms._right_pressed = false;
                        _lms.repaint();
                    }
                };
                _lt.start();
            } else if (argcode == KeyCodes.BACK & !this._left_pressed) {
                if (!this._right_pressed)
                    this.onCancel();
            }
        }
    }

    /**
     * Skips items that are not selectable. If there are none after argitem, the selection stays
     * where it is.
     */
    public final void selectNext(MenuItem argitem) {
        int _lidx;
        if ((_lidx = this.indexOfItem(argitem)) != -1) {
            for (++_lidx; _lidx < this.itemCount(); ++_lidx) {
                if (this.getItem(_lidx).isSelectable()) {
                    break;
                }
            }
            if (_lidx < this.itemCount()) {
                // animateDownTo does nothing when the last row is already selected.
                this.animateDownTo(_lidx);
            }
        }
    }

    /**
     * Searches backwards for a selectable row and animates up to it; nothing happens if argitem is
     * not in the list or no earlier row is selectable.
     */
    public final void selectPrevious(MenuItem argitem) {
        int _lidx;
        if ((_lidx = this.indexOfItem(argitem)) != -1) {
            for (--_lidx; _lidx >= 0; --_lidx) {
                if (this.getItem(_lidx).isSelectable()) {
                    break;
                }
            }
            if (_lidx >= 0) {
                this.animateUpTo(_lidx);
            }
        }
    }

    /**
     * Unanimated selection: the old row loses selected and focused, the new row gains both, the
     * list scrolls with one neighbour of context, and the hint follows the row or falls back to
     * the default; -1 clears the selection without scrolling.
     */
    public final void selectItem(int argidx) {
        if (this.selectedIndex != -1) {
            this.getItem(this.selectedIndex).setSelected(false);
            this.getItem(this.selectedIndex).setFocused(false);
        }
        this.selectedIndex = argidx;
        if (this.selectedIndex != -1) {
            final MenuItem _lit = this.getItem(this.selectedIndex);
            _lit.setSelected(true);
            _lit.setFocused(true);
            this.scrollToItem(this.selectedIndex, true);
            if (_lit.hint != null) {
                this.showHint(_lit.hint, true);
            } else if (this._fdefault_hint != this._fhint) {
                this.showHint(this._fdefault_hint, true);
            }
        }
        this.repaint();
    }

    /**
     * With argneighbor, the scroll first tries to bring the neighbor item into view, so one item
     * of context shows past the selected one. It then calls itself without argneighbor, so the
     * selected item is always fully in view even if the neighbor is tall.
     */
    public final void scrollToItem(int argidx, boolean argneighbor) {
        final MenuItem _lit = this.getItem(argidx);
        // The one-pixel tolerance treats a row touching the band edge as needing a scroll.
        if (_lit.y + this._fscroll <= this._ftop_height + 1) {
            MenuItem _ltarget = _lit;
            if (argneighbor && argidx > 0) {
                _ltarget = this.getItem(argidx - 1);
            }
            this._fscroll = this._ftop_height - _ltarget.y;
            if (argneighbor) {
                this.scrollToItem(argidx, false);

            }
        } else if (_lit.y + this._fscroll + _lit.getHeight() >= getHeight() - this._fbottom_height - 1) {
            // Example: screen 208, bottom 13, row at y 200 and 20 high, scroll 0: 220 >= 194, so
            // _ltop = 175; with the next row at y 220 the scroll becomes -45, and the second pass
            // finds the row at 155 to 175, already inside.
            final int _ltop = getHeight() - this._fbottom_height - _lit.getHeight();
            MenuItem _ltarget = _lit;
            if (argneighbor && argidx < this.itemCount() - 1) {
                _ltarget = this.getItem(argidx + 1);
            }
            this._fscroll = _ltop - _ltarget.y;
            if (argneighbor) {
                this.scrollToItem(argidx, false);
            }
        }
    }
// PROCESO DE ANIMACION

    private void scrollHint() {
        // Called once per tick while the hint is too wide: after any pause, x drops a pixel per
        // tick until the right end is inside the margin, then _fsc_state counts from 0 past 20,
        // about 22 ticks, before x returns to the margin with a 20-tick pause.
        if (this._fhintx + this._fhintw >= getWidth() - this._fmargin) {
            if (this._fsc_state >= 0) {
                --this._fhintx;
            } else {
                ++this._fsc_state;
            }
        } else if (this._fsc_state++ > 20) {
            this._fhintx = this._fmargin;
            this._fsc_state = -20;
        }
    }

    private void tick() {
        // Pending paints are flushed first, so the last frame is drawn before the frame index and
        // hint state change.
        serviceRepaints();
        // stop() may null _fanim from another thread while this task is still running.
        final ImageResource[] _lanim = this._fanim;
        if (_lanim != null) {
            // start() loads one frame, so the index stays 0.
            this._farrow_idx = (this._farrow_idx + 1) % _lanim.length;
            if (this._fhint != null) {
                if (this._fhintw > getWidth() - 2 * this._fmargin) {
                    this.scrollHint();
                }
            }
            this.onAnimate();
            this.repaint();
        }
    }

    /**
     * Hook for subclasses, called on the timer thread once per tick before the repaint.
     */
    public void onAnimate() {
    }

    /**
     * Without argrelay the wrapped title lines are not rebuilt, so layout() must run before the
     * next paint.
     */
    public final void setTitle(String argstr, ImageResource argico, boolean argrelay) {
        this._ftitle = argstr != null ? new Text(argstr) : null;
        this.icon = argico;
        if (argrelay) {
            this.layout();
        }
    }

    /**
     * Becomes the current hint only when none is shown, and its position is not computed until
     * layoutHint runs.
     */
    public final void setDefaultHint(String str) {
        if(str != null)
        this._fdefault_hint = new Text(str);
        else
            this._fdefault_hint = null;
        if (this._fhint == null) {
            this._fhint = this._fdefault_hint;
        }
    }

    public final void setDefaultHint(Text argt) {
        this._fdefault_hint = argt;
        if (this._fhint == null) {
            this._fhint = this._fdefault_hint;
        }
    }

    /**
     * Replaces the current hint, null included; with argrelay, layoutHint measures and places it,
     * and a null hint is then replaced by the default.
     */
    public final void showHint(Text hint,boolean argrelay) {
        if (this._fhint == null && hint != null) {
            
           this._fhint = hint;

            if (argrelay) {
                this.layoutHint();
            }
        } else {
            this._fhint = hint;
          if (argrelay){
              layoutHint();
          }
        }
    }

    /**
     * Returns argdef whenever no localizer is loaded: before start(), after stop(), or when there
     * is no locale file.
     */
    public final String localize(String argkey, String argdef) {
        return this._flocalizer == null ? argdef : this._flocalizer.getString(argkey, argdef);
    }

    /**
     * Neither soft-key setter lays the screen out again, so the bottom area changes only at the
     * next layout().
     */
    public final void setLeftSoftKey(String argt) {
        this._fleft_soft_key = argt != null ? new Text(argt) : null;
    }

    public final void setRightSoftKey(String argt) {
        this._fright_soft_key = argt != null ? new Text(argt) : null;
    }

    /**
     * Screens shorter than 168 pixels get no hint row, in layout() and in paint alike.
     */
    public final boolean hasRoomForHint() {
        return getHeight()>=168;
    }

    /**
     * Hooks called from the soft-key thread after the 200 ms press feedback.
     */
    public void onLeftKey() {
    }

    public void onRightKey() {
    }

    /**
     * selectedIndex becomes 0, not -1, so the next addItem does not call selectItem.
     */
    public final void clearItems() {
        this.selectedIndex = 0;
        this._felem.removeAllElements();
    }

    public final void start() {
        // The localizer is rebuilt on each call, even when already running; if its constructor
        // throws IOException, the warning is logged and any earlier localizer stays.
        try {
            if (this._flocale_file != null) {
                this._flocalizer = new Localizer(this._flocale_file);
            } else {
                this._flocalizer = null;
            }
        } catch (IOException _ie) {
            Log.warn("Localization error", _ie);
        }
        // Everything below runs once per start/stop cycle.
        if (!running) {
            this._fanim = new ImageResource[1];

            for (int i = 0; i < this._fanim.length; ++i) {
                this._fanim[i] = new ImageResource("/imgs/arrow.gpf");
                // The returned image is not kept here; paint and layout() ask the resource again.
                this._fanim[i].getImage();
            }

            for (int i = 0; i < this.itemCount(); ++i) {
                this.getItem(i).load();
            }
            this.onStart();
            // With a 50 ms period the task runs about 20 times a second, animating each row and
            // then calling tick.
            this._ftimer = new Timer();
            TimerTask timerTask = new TimerTask() {

                public final void run() {
                    // The task is scheduled with no delay before running is set, and stop() clears
                    // running, so each run checks it first.
                    if (MenuScreen.this.running) {
                        for (int i = 0; i < MenuScreen.this.itemCount(); ++i) {
                            MenuScreen.this.getItem(i).animate();
                        }
                        MenuScreen.this.tick();
                    }
                }
            };

            if (_festa_animada) {
                this._ftimer.schedule(timerTask, 0, 50);
            }
            running = true;
        }
    }

    /**
     * The timer is cancelled first so no new tick starts, pending paints run while the images are
     * still held, running is cleared so paint returns early, and only then are resources released
     * and onStop called.
     */
    public final void stop() {
        if (running) {
            this._ftimer.cancel();
            this._ftimer = null;
            serviceRepaints();
            running = false;
            for (int i = 0; i < this._fanim.length; ++i) {
                this._fanim[i].release();
                this._fanim[i] = null;
            }
            this._fanim = null;
            this._flocalizer = null;
            if (this.background != null) {
                this.background.release();
            }
            if (this.icon != null) {
                this.icon.release();
            }
            for (int i = 0; i < this.itemCount(); ++i) {
                this.getItem(i).unload();
            }
            this.onStop();
            System.gc();
        }
    }
    // Eventos de ciclo de vida

    public void onStart() {
    }

    /**
     * Hook called at the end of stop() after all resources are released; onStart runs in start()
     * after rows are loaded but before the timer starts.
     */
    public void onStop() {
    }
    // VERTICAL ANIMATED SCROLLING

    public final void animateUpTo(final int argidx) {
        // Does nothing when the first row or no row is selected.
        if (this.selectedIndex > 0) {
            this.busy = true;


            // Selection moves at once but focus is given only after the scroll loop, so while the
            // list moves the row shows as selected without focus.
            final Thread _lt = new Thread() {

                public final void run() {
                    final MenuScreen _lms = MenuScreen.this;

                    _lms.getItem(_lms.selectedIndex).setSelected(false);
                    _lms.getItem(_lms.selectedIndex).setFocused(false);
                    _lms.selectedIndex = argidx;
                    _lms.getItem(_lms.selectedIndex).setSelected(true);
                    final MenuItem _lit = _lms.getItem(_lms.selectedIndex);
                    final MenuItem _llinked = _lit.linkedItem;
                    final int _llinked_idx = _llinked != null? _lms.indexOfItem(_llinked):-1;
                    // If the target row has a linkedItem, scrolling goes on until that linked row
                    // is fully visible instead; the loop also stops once the target row's bottom
                    // would leave the band.
                    while (!_lms.isItemVisible(_llinked != null? _llinked_idx: _lms.selectedIndex) &&
                            _lit.y + _lms._fscroll + _lit.getHeight() <= getHeight() - _lms._fbottom_height) {
                        // Each step moves the rows one pixel down and requests a repaint; repaint
                        // only queues a paint, so several steps can merge into one frame.
                        ++_lms._fscroll;
                        _lms.repaint();
                    }
                    _lms.getItem(_lms.selectedIndex).setFocused(true);
                    if (_lms.getItem(_lms.selectedIndex).hint != null) {
                        _lms.showHint(_lms.getItem(_lms.selectedIndex).hint, true);
                    } else if (_lms._fdefault_hint != _lms._fhint) {
                        _lms.showHint(_lms._fdefault_hint, true);
                    }
                    _lms.busy = false;
                    _lms.repaint();
                }
            };
            _lt.start();
        }
    }

    /**
     * Does nothing when no row is selected or the last row is already selected.
     */
    public final void animateDownTo(final int idx) {
        if (this.selectedIndex != -1) {
            if (this.selectedIndex < this._felem.size() - 1) {
                this.busy = true;
                
                
                final Thread _lt = new Thread() {

                    public final void run() {
                        final MenuScreen _lms = MenuScreen.this;

                        _lms.getItem(_lms.selectedIndex).setSelected(false);
                        _lms.getItem(_lms.selectedIndex).setFocused(false);
                        _lms.selectedIndex = idx;
                        _lms.getItem(_lms.selectedIndex).setSelected(true);
                        final MenuItem _lit = _lms.getItem(_lms.selectedIndex);
                        // Moves the rows up one pixel per step until the row is fully visible or
                        // its top would pass above the title area.
                        while (!_lms.isItemVisible(_lms.selectedIndex) && _lit.y + _lms._fscroll >= _lms._ftop_height) {
                            --_lms._fscroll;
                            _lms.repaint();
                        }
                        _lms.getItem(_lms.selectedIndex).setFocused(true);
                        if (_lms.getItem(_lms.selectedIndex).hint != null) {
                            _lms.showHint(_lms.getItem(_lms.selectedIndex).hint, true);
                        } else if (_lms._fdefault_hint != _lms._fhint) {
                            _lms.showHint(_lms._fdefault_hint, true);
                        }
                        _lms.busy = false;
                        _lms.repaint();
                    }
                };
                _lt.start();
            }
        }
    }

    /**
     * A row counts only if it lies wholly inside the band. Example: top 40, bottom 13, screen 208:
     * a row at y 150, 20 high, with scroll -10 spans 140 to 160, inside 40 to 195, so it is
     * visible.
     */
    public final boolean isItemVisible(int argidx) {
        boolean _lvisible=false;
        final MenuItem _lit = this.getItem(argidx);
        if (_lit.y + this._fscroll >= this._ftop_height) {
            if (_lit.y + this._fscroll + _lit.getHeight() <= getHeight() - this._fbottom_height) {
                _lvisible = true;
            }
        }
        return _lvisible;
    }

    public void onCancel() {
    }

    // VERTICAL ANIMATED SCROLLING END
    
    public final void show() {
        // start() runs before the display switch so the screen is loaded when first painted; on a
        // running screen it only rebuilds the localizer.
        this.start();
        
        final Display _ldisplay = Display.getDisplay(this.midlet);
        final Displayable _lcurrent = _ldisplay.getCurrent();

        // Only another MenuScreen that was showing is stopped. Other displayables, and this screen
        // when it is already showing, are left as they are.
        if (_lcurrent != null && _lcurrent != this && _lcurrent instanceof MenuScreen) {

            ((MenuScreen) _lcurrent).stop();
        }
        _ldisplay.setCurrent(this);
    }
    
    /**
     * Rebuilds the localizer, lets subclasses re-read strings in onReload, then lays out and
     * reselects so the scroll and hint are restored; any exception is logged and passed to
     * Midlet.fatalError.
     */
    public final void reload()
    {
        try {
            if (this._flocale_file != null) {
                this._flocalizer = new Localizer(this._flocale_file);
            } else {
                this._flocalizer = null;
            }
            this.onReload();
            this.start();
            this.layout();
            this.selectItem(this.selectedIndex);
        } catch (Exception _e) {
            Log.error("Localization or update screen error", _e);
            Midlet.fatalError(_e.getClass()+" "+_e.getMessage());
        }
    }
    
    public void onReload()
    {
        }

    public final void setAlignments(int h, int sk)
    {
        this._falign_hint = h;
        this._falign_sk = sk;
    }
    
    /**
     * Hook drawn after the background and before the rows, so rows paint over it.
     */
    public void paintOverlay(Graphics g) {
    }
}
