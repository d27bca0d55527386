package zendelio.config;

import java.io.File;

/**
 * Output locations. ERROR_FOLDER and SYMBOLIC_PATH_FOLDER are plain folder names until
 * AndroidBaseConfiguration.initPath() turns them into paths under the APK's output folder.
 */
public class BaseConfiguration {

    public static String OUTPUT_BASE_PATH = "./output";
    public static String ERROR_FOLDER = "error";
    public static String SYMBOLIC_PATH_FOLDER = "path";
    /** "jimple" writes the Jimple of the APK's classes to OUTPUT_BASE_PATH, "none" nothing. */
    public static String OUTPUT_FORMAT = "jimple";

    private static final String EXCEPTION_FILE_NAME = "exception.txt";

    /**
     * Where log.txt goes.
     */
    public static String getSymbolicPathFolder() {
        return SYMBOLIC_PATH_FOLDER;
    }

    /**
     * Ends with a separator: ExceptionRecord appends the file name directly.
     */
    public static String getExceptionOutputFolder() {
        // "error" becomes "error/" on Unix. After initPath it is a path under the APK's output
        // folder.
        return ERROR_FOLDER + File.separator;
    }

    public static String getExceptionFileName() {
        return EXCEPTION_FILE_NAME;
    }
}
