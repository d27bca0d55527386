package zendelio.config;

import zendelio.execution.processor.interprocedure.IMethodInterProceduralJudge;
import zendelio.execution.processor.library.proxy.ILibraryInvocationProcessor;
import zendelio.execution.processor.rightop.expr.newex.INewArrayExprProcessor;
import zendelio.execution.processor.rightop.expr.newex.INewExprProcessor;

/**
 * Settings of the symbolic execution, and the extension points a caller may hand in.
 */
public class SymbolicConfiguration {

    /** "pkg.Class.method", or null to analyse every Activity through a dummy main. */
    private static String entryMethod = null;
    /** Milliseconds the watchdog lets the analysis run. */
    private static long maxRunningTime = 600000;
    /** Contexts on the stack beyond which calls are not stepped into. */
    private static int maxContextDepth = 8;
    /** Visits of a branch target beyond which the branch is not taken again. */
    private static int maxLoopUnrollNumber = 3;

    /** The default steps into every method that has a body. */
    private static IMethodInterProceduralJudge interProceduralJudge = (ie, context, gm) -> true;
    /** Null: the built-in library models only. */
    private static ILibraryInvocationProcessor libraryInvocationProcessor = null;
    /** The defaults answer null, so the built-in construction runs. */
    private static INewExprProcessor newExprProcessor = (stmt, newExpr, context, gm) -> null;
    /**
     * Answering null here leaves the array to the built-in construction.
     */
    private static INewArrayExprProcessor newArrayExprProcessor = (stmt, newArrayExpr, context, gm) -> null;

    /**
     * Null unless set. All settings here are static, so they apply to the whole process.
     */
    public static String entry_method() {
        return entryMethod;
    }

    public static void set_entry_method(String entryMethod) {
        SymbolicConfiguration.entryMethod = entryMethod;
    }

    /**
     * The default of 600000 milliseconds is ten minutes.
     */
    public static long max_running_time() {
        return maxRunningTime;
    }

    /**
     * Not checked: zero or a negative value is stored as given.
     */
    public static void set_max_running_time(long maxRunningTime) {
        SymbolicConfiguration.maxRunningTime = maxRunningTime;
    }

    public static int max_context_depth() {
        return maxContextDepth;
    }

    /**
     * Not checked. A depth of zero would step into no call.
     */
    public static void set_max_context_depth(int maxContextDepth) {
        SymbolicConfiguration.maxContextDepth = maxContextDepth;
    }

    public static int max_loop_unroll_number() {
        return maxLoopUnrollNumber;
    }

    /**
     * Not checked: any int is stored as given.
     */
    public static void set_max_loop_unroll_number(int maxLoopUnrollNumber) {
        SymbolicConfiguration.maxLoopUnrollNumber = maxLoopUnrollNumber;
    }

    public static IMethodInterProceduralJudge getInterProceduralJudge() {
        return interProceduralJudge;
    }

    /**
     * Replaces the judge for every later call. The built-in judge is not kept.
     */
    public static void setInterProceduralJudge(IMethodInterProceduralJudge judge) {
        interProceduralJudge = judge;
    }

    public static ILibraryInvocationProcessor getLibraryInvocationProcessor() {
        return libraryInvocationProcessor;
    }

    /**
     * Passing null goes back to the built-in library models only.
     */
    public static void setLibraryInvocationProcessor(ILibraryInvocationProcessor processor) {
        libraryInvocationProcessor = processor;
    }

    public static INewExprProcessor getNewExprProcessor() {
        return newExprProcessor;
    }

    /**
     * A processor that answers null for a statement leaves that statement to the built-in
     * construction.
     */
    public static void setNewExprProcessor(INewExprProcessor processor) {
        newExprProcessor = processor;
    }

    public static INewArrayExprProcessor getNewArrayExprProcessor() {
        return newArrayExprProcessor;
    }

    public static void setNewArrayExprProcessor(INewArrayExprProcessor processor) {
        newArrayExprProcessor = processor;
    }
}
