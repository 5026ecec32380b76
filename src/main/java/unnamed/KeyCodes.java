package unnamed;

/**
 * Raw key codes of the emulator's default device: F1, F2 and Backspace.
 */
public class KeyCodes {

    /**
     * Matched as raw key codes; other devices may send other values.
     */
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int BACK = -8;
}
