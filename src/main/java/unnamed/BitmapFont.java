package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The app ships no glyph images, so a BitmapFont is a device font with a text colour; its height
 * and widths are the device font's. The colour belongs to the font, as MenuScreen sets none.
 */
public class BitmapFont {

    public final int height;
    public final Font face;
    public final int color;

    public BitmapFont(Font face, int color) {
        this.face = face;
        this.color = color;
        // Read once, as a device Font's height is fixed.
        this.height = face.getHeight();
    }

    /**
     * Measures in the device font; the colour plays no part in the width.
     */
    public int stringWidth(Text t) {
        return this.face.stringWidth(t.toString());
    }
}
