package zendelio.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import zendelio.SootFixture;

/**
 * The command line as a user starts it: each run ends by killing its own process, so it runs as a
 * child process and its files are read afterwards.
 */
public class MainTest {

    private static final File OUTPUT = new File("target/main-output");
    private static final File APK_OUTPUT = new File(OUTPUT, "zendelio-test");

    /** Runs Main with args and returns what it printed; the exit status must be kill -9's. */
    private static String run(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>(Arrays.asList("java", "-cp",
                System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(Arrays.asList(args));
        File out = File.createTempFile("main", ".out");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
        // waitFor returns false if the child is still running after 120 seconds.
        assertTrue("run did not end", process.waitFor(120, TimeUnit.SECONDS));
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        out.delete();
        // An empty argument list or -h/-help prints help and is not killed; every other run must
        // exit with 137, which is 128 + 9 for SIGKILL.
        if (args.length > 0 && !args[0].startsWith("-h")) {
            assertEquals(printed, 137, process.exitValue());
        }
        return printed;
    }

    private static List<String> apkRun(String... options) throws IOException, InterruptedException {
        List<String> args = new ArrayList<String>(Arrays.asList("-apkBasePath", SootFixture.APK_FOLDER,
                "-apkName", SootFixture.APK_NAME, "-androidPlatformPath", SootFixture.PLATFORMS,
                "-outputBasePath", OUTPUT.getPath()));
        args.addAll(Arrays.asList(options));
        run(args.toArray(new String[0]));
        File log = new File(APK_OUTPUT, "path/log.txt");
        // If the log is missing, the empty list fails the callers' size checks.
        return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
    }

    private static String exceptions() throws IOException {
        return new String(Files.readAllBytes(new File(APK_OUTPUT, "error/exception.txt").toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void helpListsEveryOptionWithItsDefault() throws Exception {
        for (String[] args : new String[][]{{}, {"-h"}, {"-help"}}) {
            String help = run(args);
            for (String option : new String[]{"-apkName", "-apkBasePath", "-androidPlatformPath", "-outputBasePath",
                    "-outputFormat", "-entryMethod", "-maxRunningTime", "-maxContextDepth",
                    "-maxLoopUnrollNumber", "-configureFile"}) {
                assertTrue(option + " missing in:\n" + help, help.contains(option));
            }
            // The help text must also show the defaults 600000 and jimple.
            assertTrue(help, help.contains("(default: 600000)") && help.contains("(default: jimple)"));
        }
    }

    /**
     * Every concrete Activity through its dummy main, the Jimple files, timing lines; the files of
     * an earlier run are cleared by initPath.
     */
    @Test
    public void runAnalysesEveryActivity() throws Exception {
        File stale = new File(APK_OUTPUT, "stale.jimple");
        // A leftover file is created first, so the run must remove it.
        APK_OUTPUT.mkdirs();
        Files.write(stale.toPath(), new byte[0]);
        List<String> log = apkRun();
        // Five lines: three activities, then the two timing lines, at indices 3 and 4.
        assertEquals(5, log.size());
        assertTrue(log.toString(), log.containsAll(Arrays.asList("zendelio.sample.MainActivity 2",
                "zendelio.sample.SecondActivity 2", "zendelio.sample.ThirdActivity 1")));
        assertTrue(log.get(3).startsWith("sootTime: ") && log.get(4).startsWith("androlic time: "));
        assertFalse(stale.exists());
        assertTrue(new File(APK_OUTPUT, "zendelio.sample.Checks.jimple").exists());
        String exceptions = exceptions();
        assertTrue(exceptions, exceptions.contains("AndrolicNullPointerException")
                && exceptions.contains("<zendelio.sample.SecondActivity: void onStart()>"));
    }

    /** The file's lines override the command line; an unknown name and a line with no value do nothing. */
    @Test
    public void configureFileOverridesTheCommandLine() throws Exception {
        File configure = File.createTempFile("configure", ".txt");
        // entryMethod and maxLoopUnrollNumber from the file replace check and 1; outputFormat none
        // stops the Jimple file.
        Files.write(configure.toPath(), Arrays.asList("entryMethod zendelio.sample.Checks.loop",
                "noSuchOption 7", "maxLoopUnrollNumber 2", "maxContextDepth", "outputFormat none"));
        List<String> log = apkRun("-entryMethod", "zendelio.sample.Checks.check", "-maxLoopUnrollNumber", "1",
                "-configureFile", configure.getPath());
        configure.delete();
        // With unroll 2, loop gives 2 + 1 = 3 paths.
        assertEquals("<zendelio.sample.Checks: int loop(int)> 3", log.get(0));
        assertFalse(new File(APK_OUTPUT, "zendelio.sample.Checks.jimple").exists());
    }

    /** spin() is done before spin(int) runs for ever: the watchdog keeps its line and ends the run. */
    @Test
    public void watchdogEndsALongRun() throws Exception {
        long start = System.currentTimeMillis();
        // The huge unroll limit keeps spin(int) running until the 3000 ms limit; spin() has
        // already logged its single path.
        List<String> log = apkRun("-entryMethod", "zendelio.sample.Checks.spin",
                "-maxLoopUnrollNumber", "1000000000", "-maxRunningTime", "3000");
        assertEquals(Arrays.asList("<zendelio.sample.Checks: int spin()> 1"), log);
        assertTrue(System.currentTimeMillis() - start < 60000);
    }
}
