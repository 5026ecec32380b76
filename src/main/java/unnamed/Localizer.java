/*
 * Reads one locale resource into a key-to-string table in the constructor and answers each lookup
 * with the caller's default when the key is absent.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Strings of one locale, read from a UTF-8 resource with one key=value a line.
 */
public class Localizer {

    private Hashtable _fstrings = new Hashtable();

    public Localizer(String file) throws IOException {
        // A null stream means no such resource and becomes an IOException, so callers handle one
        // exception type.
        final InputStream _lin = getClass().getResourceAsStream(file);
        if (_lin == null) {
            throw new IOException("Locale file not found: " + file);
        }
        final InputStreamReader _lrd = new InputStreamReader(_lin, "UTF-8");
        try {
            StringBuffer _lline = new StringBuffer();
            int _lc;
            do {
                _lc = _lrd.read();
                // End of stream also flushes the buffer, so a last line with no trailing newline
                // is still added; '\r' is dropped, so CRLF files give the same keys and values.
                if (_lc == '\n' || _lc == -1) {
                    this.addLine(_lline.toString());
                    _lline.setLength(0);
                } else if (_lc != '\r') {
                    _lline.append((char) _lc);
                }
            } while (_lc != -1);
        } finally {
            _lrd.close();
        }
    }

    private void addLine(String line) {
        final int _leq = line.indexOf('=');
        // This skips lines with no '=' or with '=' first, which covers blank lines. The key is
        // trimmed but the value is not, so "title = Hi" maps "title" to " Hi". A later duplicate
        // key replaces the earlier one.
        if (_leq > 0) {
            this._fstrings.put(line.substring(0, _leq).trim(), line.substring(_leq + 1));
        }
    }

    public String getString(String key, String def) {
        final String _lval = (String) this._fstrings.get(key);
        return _lval != null ? _lval : def;
    }
}
