package unnamed;

/**
 * One piece of text to draw. It equals a Text or a String with the same characters, since
 * MenuScreen.keyPressed compares a soft key label with "".
 */
public class Text {

    private String _fstr;

    public Text(String str) {
        this._fstr = str;
    }

    public String toString() {
        return this._fstr;
    }

    public boolean equals(Object o) {
        // String.equals never accepts a Text, so keep the Text on the left of equals.
        return (o instanceof Text || o instanceof String) && this._fstr.equals(o.toString());
    }

    public int hashCode() {
        return this._fstr.hashCode();
    }
}
