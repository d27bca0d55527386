/*
 * The first call to load sets the static APK, platform and output settings, builds one Main and
 * initialises Soot, and later calls return that same Main. As a result, every test in the JVM
 * shares one Scene and one configuration. analyze runs an entry method into a temporary log and
 * returns its lines, and paths reduces that output to one count. takeExceptions reads and then
 * deletes the engine's exception file, so each caller sees only what was recorded since its
 * previous call.
 */
package zendelio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import zendelio.android.config.AndroidBaseConfiguration;
import zendelio.android.config.AndroidSootConfig;
import zendelio.cmd.Main;
import zendelio.config.BaseConfiguration;

/**
 * Soot loaded once per test JVM with the test APK, and the program's own Main to analyse with.
 */
public class SootFixture {
    public static final String APK_FOLDER = "target/test-apk";
    public static final String APK_NAME = "zendelio-test.apk";
    public static final String PLATFORMS = "target/android-platforms";

    private static Main main;

    /**
     * The method is synchronized, so concurrent callers cannot both find main null and initialise
     * Soot twice.
     */
    public static synchronized Main load() {
        if (main == null) {
            AndroidBaseConfiguration.APK_BASE_PATH = APK_FOLDER;
            AndroidBaseConfiguration.APK_NAME = APK_NAME;
            AndroidBaseConfiguration.ANDROID_PLATFORM_PATH = PLATFORMS;
            BaseConfiguration.OUTPUT_BASE_PATH = "target/engine-output";
            BaseConfiguration.OUTPUT_FORMAT = "none";
            AndroidBaseConfiguration.initPath();
            main = new Main();
            new AndroidSootConfig().sootInitialization();
        }
        return main;
    }

    /**
     * The path count Main.analyze writes for "pkg.Class.method" (one method of that name).
     */
    public static int paths(String entryMethod) throws IOException {
        List<String> lines = analyze(entryMethod);
        if (lines.size() != 1) {
            throw new AssertionError("expected one line, got " + lines);
        }
        String line = lines.get(0);
        // For a line like "<zendelio.sample.Checks: int loop(int)> 3", the text after the last
        // space is "3", so the method returns 3.
        return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
    }

    public static List<String> analyze(String entryMethod) throws IOException {
        File log = File.createTempFile("log", ".txt");
        // createTempFile only reserves a unique name. Deleting the file lets exists() show
        // afterwards whether analyze wrote anything; a log that was never written gives an empty
        // list, which paths then rejects.
        log.delete();
        load().analyze(entryMethod, log.getPath());
        List<String> lines = log.exists() ? Files.readAllLines(log.toPath()) : List.<String>of();
        log.delete();
        return lines;
    }

    /**
     * The exception file's text since the last call, which empties it.
     */
    public static String takeExceptions() throws IOException {
        File file = new File(BaseConfiguration.getExceptionOutputFolder() + BaseConfiguration.getExceptionFileName());
        if (!file.exists()) {
            // No file means nothing was recorded since the last call.
            return "";
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        file.delete();
        return text;
    }
}
