package unnamed;

import java.util.Vector;

/**
 * Breaks a text at spaces into lines that fit a width less the margin on each side. A word too
 * wide for any line stands alone on its line, uncut.
 */
public class TextWrapper {

    public Text[] lines;
    private Text _ftext;
    private int _fmargin;

    public TextWrapper(Text text, int margin) {
        this._ftext = text;
        this._fmargin = margin;
    }

    public void wrap(int width, BitmapFont font) {
        // Example: width 100 and margin 2 leave 96 px per line.
        final int _lroom = width - 2 * this._fmargin;
        final String _lstr = this._ftext.toString();
        Vector _llines = new Vector();
        String _lline = null;
        int _lstart = 0;
        while (_lstart <= _lstr.length()) {
            int _lend = _lstr.indexOf(' ', _lstart);
            if (_lend == -1) {
                _lend = _lstr.length();
            }
            final String _lword = _lstr.substring(_lstart, _lend);
            _lstart = _lend + 1;
            // Runs of spaces, and spaces at either end, give empty words that are skipped.
            if (_lword.length() == 0) {
                continue;
            }
            if (_lline == null) {
                _lline = _lword;
            } else if (font.stringWidth(new Text(_lline + " " + _lword)) <= _lroom) {
                _lline = _lline + " " + _lword;
            } else {
                _llines.addElement(new Text(_lline));
                _lline = _lword;
            }
        }
        // Always at least one line: empty or all-space text gives one empty line.
        _llines.addElement(new Text(_lline == null ? "" : _lline));
        this.lines = new Text[_llines.size()];
        _llines.copyInto(this.lines);
    }
}
