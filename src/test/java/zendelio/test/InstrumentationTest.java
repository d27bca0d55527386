package zendelio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import zendelio.SootFixture;

import soot.Body;
import soot.Local;
import soot.Modifier;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Value;
import soot.baf.BafASMBackend;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;
import soot.options.Options;
import soot.validation.CheckTypesValidator;
import soot.validation.ValidationException;

/**
 * The instrumentation routines of zendelio.test, each applied to a class Probe made here, whose
 * bytecode is then loaded, so verified, and run: the stack of run() is printed and its own
 * values are kept.
 */
public class InstrumentationTest {

    /**
     * Frame lines end with the declaring class name and its hash, so the expected suffix is
     * computed from "Probe" itself.
     */
    private static final String PROBE_HASH = String.valueOf("Probe".hashCode());

    private SootMethod run;
    private Stmt concat;

    /**
     * public static String run() { a = "a"; b = "b"; c = "c"; c = b.concat(c); return c; }: no
     * parameters, so its first unit is no identity statement.
     */
    @Before
    public void setUp() {
        SootFixture.load();
        SootClass probe = new SootClass("Probe", Modifier.PUBLIC);
        probe.setSuperclass(Scene.v().getSootClass("java.lang.Object"));
        run = new SootMethod("run", List.of(), RefType.v("java.lang.String"), Modifier.PUBLIC | Modifier.STATIC);
        probe.addMethod(run);
        JimpleBody body = Jimple.v().newBody(run);
        run.setActiveBody(body);
        Jimple jimple = Jimple.v();
        Local[] locals = new Local[3];
        for (int i = 0; i < 3; i++) {
            // The locals are named a, b and c, and each holds a string equal to its name, so run()
            // returns "b".concat("c") = "bc".
            locals[i] = jimple.newLocal("abc".substring(i, i + 1), RefType.v("java.lang.String"));
            body.getLocals().add(locals[i]);
            body.getUnits().add(jimple.newAssignStmt(locals[i], StringConstant.v(locals[i].getName())));
        }
        concat = jimple.newAssignStmt(locals[2], jimple.newVirtualInvokeExpr(locals[1], Scene.v()
                .getSootClass("java.lang.String").getMethod("java.lang.String concat(java.lang.String)").makeRef(), locals[2]));
        body.getUnits().add(concat);
        body.getUnits().add(jimple.newReturnStmt(locals[2]));
    }

    /** What Probe.run() printed; it must be well typed and still return "bc". */
    private String runProbe() throws Exception {
        List<ValidationException> problems = new ArrayList<>();
        // Type errors from an insertion show up here as a readable list rather than later in the
        // backend or verifier.
        CheckTypesValidator.v().validate(run.getActiveBody(), problems);
        assertEquals("[]", problems.toString());
        ByteArrayOutputStream code = new ByteArrayOutputStream();
        new BafASMBackend(run.getDeclaringClass(), Options.v().java_version()).generateClassFile(code);
        byte[] bytes = code.toByteArray();
        // Each call uses a fresh loader, because defining "Probe" twice in one loader would throw
        // a LinkageError.
        var loader = new ClassLoader(getClass().getClassLoader()) {
            Class<?> define() {
                return defineClass("Probe", bytes, 0, bytes.length);
            }
        };
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals("bc", loader.define().getMethod("run").invoke(null));
        } finally {
            // System.out is restored even when run() throws, so later tests still print normally.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void detectorInsertStackPrintsEachFrame() throws Exception {
        new DetectorTest().insertStack(run.getActiveBody(), concat, 1);
        String printed = runProbe();
        // The middle number may be negative, so the pattern allows a sign.
        assertTrue(printed, Pattern.compile("(?m)^run_-?\\d+_Probe_" + PROBE_HASH + "$").matcher(printed).find());
    }

    @Test
    public void theTestInsertStackPrintsEachFrame() throws Exception {
        new TheTest().insertStack(run.getActiveBody(), concat, 1);
        String printed = runProbe();
        assertTrue(printed, Pattern.compile("(?m)^run_-?\\d+_Probe_" + PROBE_HASH + "$").matcher(printed).find());
    }

    /** Logs each frame with its index, then the apk prefix and the target's hash. */
    @Test
    public void insertLogBeforeLogsTheStackAndTheTarget() throws Exception {
        Method insert = test.class.getDeclaredMethod("insertlogBefore_execute_cancel_1", Body.class, String.class,
                Stmt.class, String.class, SootClass.class, Value.class);
        insert.setAccessible(true);
        // An APK that logs has android.util.Log loaded; the test APK does not use it.
        Scene.v().forceResolve("android.util.Log", SootClass.SIGNATURES);
        Body body = run.getActiveBody();
        // The first local is a, which holds "a", so the logged target hash is "a".hashCode() = 97.
        insert.invoke(new test(), body, "apk_", concat, "pr", run.getDeclaringClass(), body.getLocals().getFirst());
        String printed = runProbe();
        // run is frame 1, which gives the tag run_1_Probe_ followed by the class hash.
        assertTrue(printed, printed.contains("AsyncTaskTest_path: AsyncTaskTest_path: run_1_Probe_" + PROBE_HASH + "\n"));
        assertTrue(printed, printed.endsWith("pr: apk_" + "a".hashCode() + "\n"));
    }
}
