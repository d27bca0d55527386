package zendelio.execution.processor.library.proxy;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.heap.array.LibraryArrayHeapObject;
import zendelio.entity.value.heap.ref.LibraryRefHeapObject;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;

import soot.ArrayType;
import soot.PrimType;
import soot.Type;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;

/**
 * This class works as a default processor. If there is no such library in our symbolic
 * execution engine, the processor will return a default library variable for the symbolic
 * execution, in order to ensure the normal forward.
 */
public class DefaultProxyLibraryInvocationProcessor extends AbstractProxyLibraryInvocationProcessor {

    private static DefaultProxyLibraryInvocationProcessor processor;

    public static DefaultProxyLibraryInvocationProcessor v() {
        if (processor == null) {
            processor = new DefaultProxyLibraryInvocationProcessor();
        }
        return processor;
    }

    /**
     * private constructor
     */
    private DefaultProxyLibraryInvocationProcessor() {
        this.level = LibraryLevel.DEFAULT;
    }

    /**
     * Never returns null. The value is a placeholder tied to the statement and chosen by the
     * return type; for example, an int[][] return gives an array object with 2 dimensions.
     */
    @Override
    public final AbstractValue getLibraryInvocationReturnValue(AssignStmt stmt, InvokeExpr libraryInvokeExpr,
                                                               ContextMessage context, GlobalMessage globalMessage) {
        Type type = libraryInvokeExpr.getMethod().getReturnType();
        // Every primitive type, including boolean and char, becomes a numeric library variable.
        if (type instanceof PrimType)
            return new BasicNumericLibraryVariable(stmt);
        else if (type instanceof ArrayType) {
            return new LibraryArrayHeapObject(stmt, ((ArrayType) type).numDimensions);
        } else {
            return new LibraryRefHeapObject(stmt);
        }
    }

    /**
     * Always true, so any call that reaches this processor counts as processed and nextProcessor
     * is never read.
     */
    @Override
    public boolean processLibraryInvocation(InvokeStmt stmt, InvokeExpr libraryInvokeExpr, ContextMessage context,
                                            GlobalMessage globalMessage) {
        //Do nothing.
        return true;
    }

    /**
     * This method is the set the next level processor
     */
    @Override
    public final void setNextProcessor() {
        // End of the chain. Neither method here reads this field, so the null is never
        // dereferenced.
        nextProcessor = null;
    }
}
