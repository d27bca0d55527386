package android.util;

/**
 * Test stand-in for Android's Log, so that code instrumented with Log calls runs on the JVM: it
 * prints "tag: msg".
 */
public final class Log {
    public static int i(String tag, String msg) {
        System.out.println(tag + ": " + msg);
        // This always returns 0; the message goes only to standard output.
        return 0;
    }
}
