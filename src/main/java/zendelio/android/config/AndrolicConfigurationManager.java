/*
 * Turns the command line and an optional configure file into the static settings the rest of the
 * analysis reads. init steps through args two at a time and hands each dash-stripped name with its
 * value to setOption, the single switch that maps a name to a setter or field. It then applies the
 * file's lines through the same switch and finally calls initPath. printHelpMessage only formats
 * the OPTIONS table and changes nothing. Only the name is checked here; values are stored as
 * given, apart from the numeric ones, which are parsed.
 */
package zendelio.android.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import zendelio.config.BaseConfiguration;
import zendelio.config.SymbolicConfiguration;
import zendelio.util.Log;

/**
 * Reads the command line ("-name value" pairs) and the configure file ("name value" lines, which
 * override the command line) into AndroidBaseConfiguration, BaseConfiguration and
 * SymbolicConfiguration.
 */
public class AndrolicConfigurationManager {

    /** name, meaning, default */
    private static final String[][] OPTIONS = {
            {"apkName", "file name of the APK to analyse, e.g. app.apk (required)", "none"},
            {"apkBasePath", "folder that holds the APK (required)", "none"},
            {"androidPlatformPath", "folder searched for the first android.jar (required)", "none"},
            {"outputBasePath", "folder under which <apk name without extension>/ receives the Jimple files, "
                    + "path/log.txt and error/exception.txt", BaseConfiguration.OUTPUT_BASE_PATH},
            {"outputFormat", "jimple: write the Jimple of the APK's classes; none: write none",
                    BaseConfiguration.OUTPUT_FORMAT},
            {"entryMethod", "pkg.Class.method: analyse every method of that name; unset: every Activity "
                    + "through a dummy main", "unset"},
            {"maxRunningTime", "milliseconds after which the run is ended",
                    String.valueOf(SymbolicConfiguration.max_running_time())},
            {"maxContextDepth", "calls nested deeper than this are not stepped into; their results are unknown",
                    String.valueOf(SymbolicConfiguration.max_context_depth())},
            {"maxLoopUnrollNumber", "times a branch target may be reached on one path before that branch is "
                    + "no longer taken", String.valueOf(SymbolicConfiguration.max_loop_unroll_number())},
            {"configureFile", "file of \"name value\" lines, names as above without '-'; they override the "
                    + "command line, and a line with an unknown name or no value is ignored", "none"}};

    /**
     * The default column shows what the configuration fields held when OPTIONS was built at class
     * load, not what init has set since.
     */
    public static void printHelpMessage() {
        StringBuilder help = new StringBuilder("usage: java -jar androlic.jar -name value ...\n");
        for (String[] option : OPTIONS) {
            // Each row prints as two lines: the name row gives "  -apkName", then its meaning
            // indented six spaces, ending in "(default: none)".
            help.append("  -").append(option[0]).append("\n      ").append(option[1])
                    .append(" (default: ").append(option[2]).append(")\n");
        }
        // The help switches are not rows of OPTIONS, so they are added by hand after the loop.
        help.append("  -h, -help\n      print this message\n");
        Log.i(help.toString());
    }

    /**
     * Must run before Main is built: it also makes the output folders (initPath).
     */
    public static void init(String[] args) {
        // Arguments are taken as name, value pairs, and the guard stops before a last name that
        // has no value. So {"-apkName", "a.apk", "-outputFormat"} applies apkName and drops
        // -outputFormat without a log line.
        for (int i = 0; i + 1 < args.length; i += 2) {
            // A name lacking the dash is logged, and its value is skipped with it; the short
            // circuit keeps setOption from running for that name.
            if (!args[i].startsWith("-") || !setOption(args[i].substring(1), args[i + 1])) {
                Log.e("unknown option: " + args[i]);
            }
        }
        // Checked after the loop, so a -configureFile given on the command line is read.
        // readAllLines takes the whole file first, so a configureFile line inside it changes the
        // field but no second file is read.
        if (AndroidBaseConfiguration.CONFIGURE_FILE != null) {
            try {
                for (String line : Files.readAllLines(Paths.get(AndroidBaseConfiguration.CONFIGURE_FILE))) {
                    // The limit of 2 keeps everything after the first run of whitespace as the
                    // value, so "outputBasePath my out" sets the path "my out". A blank or
                    // one-word line gives one element and is logged as ignored.
                    String[] pair = line.trim().split("\\s+", 2);
                    if (pair.length < 2 || !setOption(pair[0], pair[1])) {
                        Log.e("configure file line ignored: " + line);
                    }
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged: the command-line values stay, and
                // init still goes on to initPath.
                Log.e("cannot read configure file " + AndroidBaseConfiguration.CONFIGURE_FILE + ": " + e);
            }
        }
        // Runs after both sources are applied, so it sees their final values.
        AndroidBaseConfiguration.initPath();
    }

    /**
     * False for an unknown name.
     */
    private static boolean setOption(String name, String value) {
        // Names match exactly and case-sensitively, so "apkname" falls to default.
        switch (name) {
            case "apkName":
                AndroidBaseConfiguration.APK_NAME = value;
                break;
            case "apkBasePath":
                AndroidBaseConfiguration.APK_BASE_PATH = value;
                break;
            case "androidPlatformPath":
                AndroidBaseConfiguration.ANDROID_PLATFORM_PATH = value;
                break;
            case "outputBasePath":
                BaseConfiguration.OUTPUT_BASE_PATH = value;
                break;
            case "outputFormat":
                BaseConfiguration.OUTPUT_FORMAT = value;
                break;
            case "entryMethod":
                SymbolicConfiguration.set_entry_method(value);
                break;
            case "maxRunningTime":
                // Numeric values are parsed here, so a malformed one throws NumberFormatException
                // out of init rather than returning false.
                SymbolicConfiguration.set_max_running_time(Long.parseLong(value));
                break;
            case "maxContextDepth":
                SymbolicConfiguration.set_max_context_depth(Integer.parseInt(value));
                break;
            case "maxLoopUnrollNumber":
                SymbolicConfiguration.set_max_loop_unroll_number(Integer.parseInt(value));
                break;
            case "configureFile":
                AndroidBaseConfiguration.CONFIGURE_FILE = value;
                break;
            // false lets each caller log the name or line as unknown or ignored; no field is
            // changed.
            default:
                return false;
        }
        return true;
    }
}
