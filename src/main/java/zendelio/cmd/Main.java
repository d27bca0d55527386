/*
 * Command-line driver that runs symbolic execution over an APK loaded by Soot. analyzeApk
 * initializes Soot and starts a TimeOutDetectionThread. It then solves either every concrete
 * Activity, through a generated dummy entry method, or the method named by
 * SymbolicConfiguration.entry_method(). Each solved target appends a line with its name and the
 * engine's result to log.txt in the symbolic-path folder, and the Soot and analysis timings are
 * appended after them. The run finishes with a forced kill of the process.
 */
package zendelio.cmd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import zendelio.TimeOutDetectionThread;
import zendelio.android.config.AndroidSootConfig;
import zendelio.android.config.AndrolicConfigurationManager;
import zendelio.android.entrypoint.DummyMethodGenerator;
import zendelio.config.BaseConfiguration;
import zendelio.config.ISootConfig;
import zendelio.config.SymbolicConfiguration;
import zendelio.execution.SymbolicEngine;
import zendelio.record.ExceptionRecord;
import zendelio.util.ClassInheritanceProcess;
import zendelio.util.Log;
import zendelio.util.MethodSynchronize;

import soot.PackManager;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.options.Options;

public class Main {

    private ISootConfig mSootConfig;

    public Main() {
        mSootConfig = new AndroidSootConfig();
    }

    public static void main(String[] args) {
        /* show help information */
        if (args.length == 0 || args[0].equals("-h") || args[0].equals("-help")) {
            AndrolicConfigurationManager.printHelpMessage();
            return;
        }
        AndrolicConfigurationManager.init(args);
        Main main = new Main();
        main.analyzeApk();
    }

    public void analyzeApk() {
        Object lock = new Object();//add a thread lock
        // sootTime is the gap between these two timestamps, so it covers Soot initialization
        // alone; androlic time runs from the second timestamp to the finally block.
        long sootStartTime = System.currentTimeMillis();
        mSootConfig.sootInitialization();
        long androlicStartTime = System.currentTimeMillis();
        TimeOutDetectionThread timeThread = new TimeOutDetectionThread(lock);
        // The thread starts after Soot is initialized, so the time limit applies only to the
        // analysis.
        timeThread.start();
        try {
            Log.i("----------analysis start------------");
            String logFilePath = BaseConfiguration.getSymbolicPathFolder() + File.separator + "log.txt";
            // A null entry method selects the mode that solves all Activities.
            if (SymbolicConfiguration.entry_method() == null) {
                this.analyzeActivity(logFilePath);
            } else {
                this.analyze(SymbolicConfiguration.entry_method(), logFilePath);
            }
            Log.i("----------analysis finish------------");
        } catch (Exception e) {
            // Exceptions are recorded here; Errors are not caught but still pass through the
            // finally block.
            ExceptionRecord.saveException(e);
        } finally {
            synchronized (lock) {
                try {
                    String logFilePath = BaseConfiguration.getSymbolicPathFolder() + File.separator + "log.txt";
                    File pathFile = new File(logFilePath);
                    BufferedWriter pathWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                            pathFile, true)));
                    pathWriter.write("sootTime: " + (androlicStartTime - sootStartTime) + "\n");
                    pathWriter.write("androlic time: " + (System.currentTimeMillis() - androlicStartTime) + "\n");
                    pathWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Output is written here as well as in the timeout thread, because killSelf below ends
            // the JVM by force.
            if (Options.v().output_format() != Options.output_format_none)
                PackManager.v().writeOutput();
            // The process is killed even after a successful run. Without this, the non-daemon
            // timeout thread would keep the JVM alive until its sleep ended and then kill it
            // anyway.
            timeThread.killSelf();
        }
    }

    /**
     * One failing Activity is recorded and skipped, so the loop goes on.
     */
    public void analyzeActivity(String logFilePath) throws IOException {
        for (SootClass sc : Scene.v().getApplicationClasses()) {
            if (sc.isAbstract())
                continue;
            if (!ClassInheritanceProcess.isInheritedFromActivity(sc))
                continue;
            // The log is reopened in append mode for each Activity and closed in finally. It is
            // opened outside the try, so a failure to open it propagates and ends the loop.
            File pathFile = new File(logFilePath);
            BufferedWriter pathWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    pathFile, true)));
            try {
                SootMethod dummyMethod = DummyMethodGenerator.generateDummyMethod(sc);
                SymbolicEngine cs = new SymbolicEngine(sc);
                pathWriter.write(sc.getName() + " " + cs.solve(dummyMethod) + "\n");
            } catch (Exception e) {
                ExceptionRecord.saveException(e);
            } catch (Error e) {
                ExceptionRecord.saveException(e);
            } finally {
                pathWriter.close();
            }
        }
    }

    public void analyze(String jimpleMethodName, String logFilePath) throws IOException {
        // Splits at the last dot, e.g. "com.x.Foo.bar" gives class "com.x.Foo" and method "bar"; a
        // name without a dot makes substring throw.
        String className = jimpleMethodName.substring(0, jimpleMethodName.lastIndexOf("."));
        String methodName = jimpleMethodName.substring(jimpleMethodName.lastIndexOf(".") + 1);
        for (SootClass sc : Scene.v().getApplicationClasses()) {
            if (sc.isAbstract())
                continue;
            if (!sc.getName().equals(className))
                continue;
            List<SootMethod> methodList = MethodSynchronize.getSootMethods(sc);
            for (int i = 0; i < methodList.size(); i++) {
                if (methodList.get(i).isAbstract())
                    continue;
                // Methods match by simple name, so every concrete overload with that name is
                // solved and logged. A failure here propagates to analyzeApk and stops the
                // remaining matches.
                if (!methodList.get(i).getName().equals(methodName))
                    continue;
                File pathFile = new File(logFilePath);
                BufferedWriter pathWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                        pathFile, true)));
                try {
                    SymbolicEngine cs = new SymbolicEngine(sc);
                    pathWriter.write(methodList.get(i).getSignature() + " " + cs.solve(methodList.get(i)) + "\n");
                } finally {
                    pathWriter.close();
                }
            }
        }
    }

    /**
     * Solves every concrete method of every concrete application class with a new SymbolicEngine
     * for each, and the first failure stops the loop.
     */
    public void analyzeAllMethod(String logFilePath) throws IOException {
        for (SootClass sc : Scene.v().getApplicationClasses()) {
            if (sc.isAbstract())
                continue;
            List<SootMethod> methodList = MethodSynchronize.getSootMethods(sc);
            for (int i = 0; i < methodList.size(); i++) {
                if (methodList.get(i).isAbstract())
                    continue;
                File pathFile = new File(logFilePath);
                BufferedWriter pathWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                        pathFile, true)));
                try {
                    SymbolicEngine cs = new SymbolicEngine(sc);
                    pathWriter.write(methodList.get(i).getSignature() + " " + cs.solve(methodList.get(i)) + "\n");
                } finally {
                    pathWriter.close();
                }
            }
        }
    }

    /**
     * Solves one class by name through its generated dummy entry method, logging the dummy
     * method's signature.
     */
    public void analyzeSootClass(String className, String logFilePath) throws IOException {
        File pathFile = new File(logFilePath);
        BufferedWriter pathWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                pathFile, true)));
        try {
            SootClass theClass = Scene.v().getSootClassUnsafe(className);
            SootMethod method = DummyMethodGenerator.generateDummyMethod(theClass);
            SymbolicEngine solver = new SymbolicEngine(theClass);
            pathWriter.write(method.getSignature() + " " + solver.solve(method) + "\n");
        } finally {
            pathWriter.close();
        }
    }
}
