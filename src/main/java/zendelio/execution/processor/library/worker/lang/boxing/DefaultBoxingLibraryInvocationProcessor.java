/*
 * Stands in for a library class with no model: every call, static or instance, yields an unknown
 * value of the method's declared return type built from the assigning statement, and the receiver
 * and arguments are neither read nor changed.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.execution.processor.library.worker.ILibraryInvocationWorkerProcessor;

import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StaticInvokeExpr;

/**
 * Worker of every class with no model: a call gives an unknown value of its return type and has
 * no other effect.
 */
public class DefaultBoxingLibraryInvocationProcessor implements ILibraryInvocationWorkerProcessor {

    private static DefaultBoxingLibraryInvocationProcessor processor;

    private DefaultBoxingLibraryInvocationProcessor() {}

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static DefaultBoxingLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new DefaultBoxingLibraryInvocationProcessor();
        }
        return processor;
    }

    @Override
    public AbstractValue getInstanceInvocationReturnValue(AssignStmt stmt, InstanceInvokeExpr libraryInvokeExpr,
            ContextMessage context, GlobalMessage globalMessage) {
        // Base and arguments are ignored; only the declared return type and the statement go to
        // getLibraryObject, so a void or primitive return type is passed on as is.
        return AbstractValue.getLibraryObject(libraryInvokeExpr.getMethod().getReturnType(), stmt);
    }

    @Override
    public AbstractValue getStaticInvocationReturnValue(AssignStmt stmt, StaticInvokeExpr libraryInvokeExpr,
            ContextMessage context, GlobalMessage globalMessage) {
        return AbstractValue.getLibraryObject(libraryInvokeExpr.getMethod().getReturnType(), stmt);
    }

    @Override
    public boolean processInstanceInvocation(InstanceInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage) {
        // Nothing is changed for the receiver, the arguments or the heap; true is returned
        // unconditionally.
        return true;
    }

    @Override
    public boolean processStaticInvocation(StaticInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage) {
        // Same as the instance case: no effect, true unconditionally.
        return true;
    }
}
