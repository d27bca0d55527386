package zendelio.util;

/**
 * Progress on standard output, errors on standard error.
 */
public class Log {

    public static void i(String message) {
        // Each message ends with a line separator.
        System.out.println(message);
    }

    public static void e(String message) {
        System.err.println(message);
    }
}
