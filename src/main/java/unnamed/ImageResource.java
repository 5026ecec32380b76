package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image resource that loads on first use and can be released while its screen is stopped.
 */
public class ImageResource {

    private String _fpath;
    private Image _fimage;

    public ImageResource(String path) {
        this._fpath = path;
    }

    /**
     * Returns null where the resource is missing or unreadable; MenuScreen.paint then draws the
     * plain background colour.
     */
    public Image getImage() {
        if (this._fimage == null) {
            try {
                // A failed load leaves _fimage null, so every later call tries again and logs
                // again.
                this._fimage = Image.createImage(this._fpath);
            } catch (IOException _le) {
                Log.warn("Image not loaded: " + this._fpath, _le);
            }
        }
        return this._fimage;
    }

    public void release() {
        // The next getImage reloads from the path.
        this._fimage = null;
    }
}
