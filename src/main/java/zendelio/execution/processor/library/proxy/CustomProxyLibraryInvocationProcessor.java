/*
 * Resolves library calls in a fixed order: the user's real processor first, then the built-in
 * processor, and finally the default one. A null return value or a false processing result passes
 * the same call to the next processor unchanged. The chain ends at the default processor, which
 * always returns a value and reports the call as processed. The single shared instance keeps the
 * real processor that the latest call to v supplied.
 */
package zendelio.execution.processor.library.proxy;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.exception.AbstractAndrolicException;
import zendelio.execution.processor.library.worker.DefaultWorkerCustomLibraryInvocationProcessor;

import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;

/**
 * This class is used while the caller is the set of custom libraries and
 * Users' custom libraries.
 */
public class CustomProxyLibraryInvocationProcessor extends AbstractProxyLibraryInvocationProcessor {

    private static CustomProxyLibraryInvocationProcessor processor;

    /**
     * Set only through setRealProcessor; the field initializer runs after the superclass
     * constructor has already called setNextProcessor.
     */
    private ILibraryInvocationProcessor realProcessor = null;

    /**
     * private constructor
     */
    private CustomProxyLibraryInvocationProcessor() {
        // By now nextProcessor already points at the built-in singleton, because the superclass
        // constructor called setNextProcessor.
        level = LibraryLevel.Custom;
    }

    /**
     * This method is the singleton method for this class
     *
     * @param realProcessor the custom processor
     * @return CustomProxyLibraryInvocationProcessor
     */
    public static CustomProxyLibraryInvocationProcessor v(ILibraryInvocationProcessor realProcessor) {
        if (processor == null) {
            processor = new CustomProxyLibraryInvocationProcessor();
        }
        // Every call replaces the real processor, even when the instance already exists, so all
        // holders of this singleton see the newest one.
        processor.setRealProcessor(realProcessor);
        return processor;
    }

    /**
     * This method is used to set the real processor of users
     *
     * @param realProcessor the custom processor
     */
    public final void setRealProcessor(ILibraryInvocationProcessor realProcessor) {
        // Passing null installs the default custom worker, so realProcessor is never null after v.
        this.realProcessor = realProcessor == null
                ? DefaultWorkerCustomLibraryInvocationProcessor.v()
                : realProcessor;
    }

    @Override
    public final IBasicValue getLibraryInvocationReturnValue(AssignStmt stmt, InvokeExpr libraryInvokeExpr,
                                                             ContextMessage context, GlobalMessage globalMessage)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, ClassNotFoundException, CloneNotSupportedException, AbstractAndrolicException {
        IBasicValue result = realProcessor.getLibraryInvocationReturnValue(stmt, libraryInvokeExpr, context, globalMessage);
        // Falls through only on null, so a real processor must return null to leave a call to the
        // built-in libraries.
        return result == null ? nextProcessor.getLibraryInvocationReturnValue(stmt, libraryInvokeExpr, context, globalMessage) : result;
    }

    @Override
    public final boolean processLibraryInvocation(InvokeStmt stmt, InvokeExpr libraryInvokeExpr, ContextMessage context,
                                                  GlobalMessage globalMessage) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
            SecurityException, AbstractAndrolicException, CloneNotSupportedException {
        boolean result = realProcessor.processLibraryInvocation(stmt, libraryInvokeExpr, context, globalMessage);
        // A false result means "not handled" and hands the same statement to the built-in chain.
        return result ? result : nextProcessor.processLibraryInvocation(stmt, libraryInvokeExpr, context, globalMessage);
    }

    /**
     * This method is the set the next level processor
     */
    @Override
    public final void setNextProcessor() {
        // Builds the chain custom, then built-in, then default.
        nextProcessor = BuiltInProxyLibraryInvocationProcessor.v();
    }

}
