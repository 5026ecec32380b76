package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextRenderer {

    /**
     * Draws t with its top-left corner at (x, y). Every caller works out x itself, so align moves
     * nothing; it stays because MenuScreen passes it.
     */
    public static void drawText(Text t, BitmapFont f, Graphics g, int x, int y, int align) {
        g.setFont(f.face);
        g.setColor(f.color);
        // Anchor is fixed at TOP|LEFT, so y is the top of the text, not the baseline.
        g.drawString(t.toString(), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
