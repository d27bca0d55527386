/*
 * Each test runs one sample method through the Main shared by SootFixture. It compares the path
 * count in the log and, where paths end in errors, the recorded exception text.
 * SymbolicConfiguration settings are static and outlive a test. Any test that changes one restores
 * it in a finally block: loop unroll 3, context depth 8, a null library processor, a judge that
 * always accepts, and new-expression processors returning null.
 */
package zendelio.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zendelio.SootFixture.paths;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import zendelio.SootFixture;
import zendelio.cmd.Main;
import zendelio.config.SymbolicConfiguration;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.heap.ref.NewRefHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.execution.processor.library.proxy.ILibraryInvocationProcessor;
import zendelio.execution.processor.rightop.expr.newex.INewArrayExprProcessor;

import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;

/**
 * Path counts of the test APK's methods (zendelio.sample, src/test/apk), worked out by hand in
 * their comments.
 */
public class SymbolicEngineTest {

    @Before
    public void setUp() throws Exception {
        SootFixture.load();
        // Drains exceptions left by earlier tests, so later takeExceptions calls hold only this
        // test's runs.
        SootFixture.takeExceptions();
    }

    @Test
    public void activityRunsThroughItsDummyMain() throws Exception {
        File log = File.createTempFile("activity", ".txt");
        // MainActivity's onCreate forks on the unknown bundle, setting counter to 1 or 2. That
        // gives the count of 2 on the log's first line for its dummy main.
        SootFixture.load().analyzeSootClass("zendelio.sample.MainActivity", log.getPath());
        assertEquals("<zendelio.sample.MainActivity: void dummyMainMethod(android.os.Bundle)> 2",
                Files.readAllLines(log.toPath()).get(0));
        log.delete();
    }

    @Test
    public void entryMethodForksOnUnknownsAndNotOnKnownArguments() throws Exception {
        // check takes an int and a String as unknowns and forks into 3 paths. callCheck's
        // arguments are known, so only 1 path stays feasible.
        assertEquals(3, paths("zendelio.sample.Checks.check"));
        assertEquals(1, paths("zendelio.sample.Checks.callCheck"));
    }

    /** Arithmetic of each kind and cmp of long, float and double; instanceof, null tests, casts. */
    @Test
    public void knownValuesDecideBranches() throws Exception {
        assertEquals(1, paths("zendelio.sample.Checks.arithmetic"));
        assertEquals(1, paths("zendelio.sample.Checks.types"));
    }

    @Test
    public void loopUnrollNumberBoundsTheBranchBackIntoTheLoop() throws Exception {
        try {
            for (int unroll = 1; unroll <= 3; unroll++) {
                SymbolicConfiguration.set_max_loop_unroll_number(unroll);
                // Each extra unroll adds one path: unroll 1, 2 and 3 give 2, 3 and 4 paths.
                assertEquals(unroll + 1, paths("zendelio.sample.Checks.loop"));
            }
        } finally {
            // The setting is static, so 3 is put back for the tests that run after this one.
            SymbolicConfiguration.set_max_loop_unroll_number(3);
        }
    }

    /** At the depth limit level2 is not unfolded; its result must not be a stale return value. */
    @Test
    public void callsBeyondTheDepthLimitAreUnknown() throws Exception {
        assertEquals(1, paths("zendelio.sample.Checks.depth"));
        try {
            SymbolicConfiguration.set_max_context_depth(2);
            // With depth 2, level2's result is unknown and the branch on it forks, so 1 path
            // becomes 2.
            assertEquals(2, paths("zendelio.sample.Checks.depth"));
        } finally {
            SymbolicConfiguration.set_max_context_depth(8);
        }
    }

    @Test
    public void analysisExceptionEndsItsPathAndIsRecorded() throws Exception {
        // The dereference that fails on one branch ends that path, yet the path is still counted,
        // giving 2. The record names the method and the exact Jimple statement.
        assertEquals(2, paths("zendelio.sample.Checks.nullOnOneBranch"));
        String recorded = SootFixture.takeExceptions();
        assertTrue(recorded, recorded.contains("AndrolicNullPointerException")
                && recorded.contains("in method: <zendelio.sample.Checks: int nullOnOneBranch(boolean)>")
                && recorded.contains("at statement: $i0 = virtualinvoke $r0.<java.lang.String: int length()>()"));
        // badCast and nullField each have one path, and it ends in the recorded exception.
        assertEquals(1, paths("zendelio.sample.Checks.badCast"));
        assertTrue(SootFixture.takeExceptions().contains("AndrolicClassCastException"));
        assertEquals(1, paths("zendelio.sample.Checks.nullField"));
        assertTrue(SootFixture.takeExceptions().contains("AndrolicNullPointerException"));
    }

    @Test
    public void analyzeAllMethodWritesEveryConcreteMethod() throws Exception {
        int concrete = 0;
        for (SootClass sc : Scene.v().getApplicationClasses()) {
            for (SootMethod method : sc.getMethods()) {
                // Only concrete methods of non-abstract application classes count, matching one
                // log line each from analyzeAllMethod.
                concrete += method.isConcrete() && !sc.isAbstract() ? 1 : 0;
            }
        }
        File log = File.createTempFile("all", ".txt");
        new Main().analyzeAllMethod(log.getPath());
        List<String> lines = Files.readAllLines(log.toPath());
        log.delete();
        assertEquals(concrete, lines.size());
        // check's line carries the same 3 paths as the entry-method test.
        assertTrue(lines.contains("<zendelio.sample.Checks: int check(int,java.lang.String)> 3"));
    }

    /** The caller's processors and judge are used: each changes a path count. */
    @Test
    public void callerExtensionPointsAreUsed() throws Exception {
        try {
            // getId is answered with the constant 3 and every other call with null, the value the
            // finally block restores. Without this processor LibraryTest counts 2 paths for
            // unmodelled; with the known value it drops to 1.
            SymbolicConfiguration.setLibraryInvocationProcessor(new ILibraryInvocationProcessor() {
                public AbstractValue getLibraryInvocationReturnValue(AssignStmt stmt, InvokeExpr ie,
                        ContextMessage context, GlobalMessage gm) {
                    return ie.getMethod().getName().equals("getId") ? new BasicNumericConstant(IntConstant.v(3)) : null;
                }

                public boolean processLibraryInvocation(InvokeStmt stmt, InvokeExpr ie, ContextMessage context,
                        GlobalMessage gm) {
                    return false;
                }
            });
            assertEquals(1, paths("zendelio.sample.Library.unmodelled"));
            // A judge that rejects every call leaves callee results unknown, so dispatch forks
            // into 5 paths instead of 1.
            SymbolicConfiguration.setInterProceduralJudge((ie, context, gm) -> false);
            assertEquals(5, paths("zendelio.sample.Checks.dispatch"));
            // Every new becomes a plain NewRefHeapObject, so collections lose their model. Their
            // branches then fork past LibraryTest's single path.
            SymbolicConfiguration.setNewExprProcessor((stmt, ne, context, gm) -> new NewRefHeapObject(stmt));
            assertTrue(paths("zendelio.sample.Library.collections") > 1);
            INewArrayExprProcessor unknownLength = (stmt, nae, context, gm) -> new NewArrayHeapObject(stmt,
                    List.of(new BasicNumericLibraryVariable(stmt)));
            // An array length that is an unknown library variable makes arrays fork into 3 paths
            // instead of 1.
            SymbolicConfiguration.setNewArrayExprProcessor(unknownLength);
            assertEquals(3, paths("zendelio.sample.Checks.arrays"));
        } finally {
            // Restores the defaults the other tests count with, in the same order they were
            // changed.
            SymbolicConfiguration.setLibraryInvocationProcessor(null);
            SymbolicConfiguration.setInterProceduralJudge((ie, context, gm) -> true);
            SymbolicConfiguration.setNewExprProcessor((stmt, ne, context, gm) -> null);
            SymbolicConfiguration.setNewArrayExprProcessor((stmt, nae, context, gm) -> null);
        }
    }
}
