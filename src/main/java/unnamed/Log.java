/*
 * Prints WARN or ERROR lines, each with the message and the throwable, to System.err.
 */
package unnamed;

public class Log {

    public static void warn(String message, Throwable t) {
        System.err.println("WARN " + message + ": " + t);
    }

    public static void error(String message, Throwable t) {
        System.err.println("ERROR " + message + ": " + t);
    }
}
