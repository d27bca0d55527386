package zendelio.execution.processor.library.proxy;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.AbstractRefHeapObject;
import zendelio.exception.AbstractAndrolicException;
import zendelio.execution.processor.library.worker.ILibraryInvocationWorkerProcessor;
import zendelio.execution.processor.library.worker.LibraryProcessorFactory;

import soot.Type;
import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;
import soot.jimple.StaticInvokeExpr;

/**
 * This class is the set of our built-in library
 */
public class BuiltInProxyLibraryInvocationProcessor extends AbstractProxyLibraryInvocationProcessor {

    /**
     * Created lazily by v(). Creating it also creates the default processor, which ends the chain.
     */
    private static BuiltInProxyLibraryInvocationProcessor processor;

    /**
     * private constructor
     */
    private BuiltInProxyLibraryInvocationProcessor() {
        level = LibraryLevel.BASIC;
    }

    /**
     * This method is the singleton method for this class
     *
     * @return BuiltInProxyLibraryInvocationProcessor
     */
    public static BuiltInProxyLibraryInvocationProcessor v() {
        if (processor == null) {
            processor = new BuiltInProxyLibraryInvocationProcessor();
        }
        return processor;
    }

    /**
     * The worker is chosen by the declaring class name. A null answer means the class is not
     * handled here, and the default processor builds the value instead.
     */
    @Override
    public final IBasicValue getLibraryInvocationReturnValue(AssignStmt stmt, InvokeExpr libraryInvokeExpr,
                                                             ContextMessage context, GlobalMessage globalMessage)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, ClassNotFoundException, CloneNotSupportedException, AbstractAndrolicException {
        IBasicValue result = null;
        // Only static and instance invokes reach a worker. Any other kind of invoke leaves result
        // null and falls through to the next processor.
        if (libraryInvokeExpr instanceof StaticInvokeExpr) {
            //analyze the Static Library Invocation
            Type type = ((StaticInvokeExpr) libraryInvokeExpr).getMethod().getDeclaringClass().getType();
            ILibraryInvocationWorkerProcessor workerProcessor
                    = LibraryProcessorFactory.getLibraryInvocationWorkerProcessor(type.toString());
            result = workerProcessor.getStaticInvocationReturnValue(stmt, (StaticInvokeExpr) libraryInvokeExpr, context, globalMessage);
        } else if (libraryInvokeExpr instanceof InstanceInvokeExpr) {
            //analyze the Instance Library Invocation
            Type type = getReceiverType((InstanceInvokeExpr) libraryInvokeExpr, context);
            ILibraryInvocationWorkerProcessor workerProcessor
                    = LibraryProcessorFactory.getLibraryInvocationWorkerProcessor(type.toString());
            result = workerProcessor.getInstanceInvocationReturnValue(stmt, (InstanceInvokeExpr) libraryInvokeExpr, context, globalMessage);
        }

        //no matter if there is no such library.
        return result == null
                ? nextProcessor.getLibraryInvocationReturnValue(stmt, libraryInvokeExpr, context, globalMessage)
                : result;
    }

    /**
     * Routed the same way as the return-value case. A false result from the worker passes the call
     * to the default processor, which always reports it as processed.
     */
    @Override
    public final boolean processLibraryInvocation(InvokeStmt stmt, InvokeExpr libraryInvokeExpr, ContextMessage context,
                                                  GlobalMessage globalMessage) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
            SecurityException, AbstractAndrolicException, CloneNotSupportedException {
        boolean result = false;
        if (libraryInvokeExpr instanceof StaticInvokeExpr) {
            //analyze the Static Library Invocation
            Type type = ((StaticInvokeExpr) libraryInvokeExpr).getMethod().getDeclaringClass().getType();
            ILibraryInvocationWorkerProcessor workerProcessor
                    = LibraryProcessorFactory.getLibraryInvocationWorkerProcessor(type.toString());
            result = workerProcessor.processStaticInvocation((StaticInvokeExpr) libraryInvokeExpr, context, globalMessage);
        } else if (libraryInvokeExpr instanceof InstanceInvokeExpr) {
            //analyze the Instance Library Invocation
            Type type = getReceiverType((InstanceInvokeExpr) libraryInvokeExpr, context);
            ILibraryInvocationWorkerProcessor workerProcessor
                    = LibraryProcessorFactory.getLibraryInvocationWorkerProcessor(type.toString());
            result = workerProcessor.processInstanceInvocation((InstanceInvokeExpr) libraryInvokeExpr, context, globalMessage);
        }
        //no matter if there is no such library.
        return result
                ? result
                : nextProcessor.processLibraryInvocation(stmt, libraryInvokeExpr, context, globalMessage);
    }

    /**
     * The class of the receiver's model when it is a tracked object, as Java dispatches the call:
     * a call made through java.util.List or Queue reaches the worker of the list or queue it is
     * made on. Otherwise the class that declares the called method.
     */
    private static Type getReceiverType(InstanceInvokeExpr libraryInvokeExpr, ContextMessage context) {
        IBasicValue receiver = context.getLocalToObject().get(libraryInvokeExpr.getBase());
        return receiver instanceof AbstractRefHeapObject
                ? ((AbstractRefHeapObject) receiver).getType()
                : libraryInvokeExpr.getMethod().getDeclaringClass().getType();
    }

    /**
     * This method is the set the next level processor
     */
    @Override
    protected final void setNextProcessor() {
        // Builds or reuses the default singleton. That processor has no next processor, so the
        // chain stops there.
        nextProcessor = DefaultProxyLibraryInvocationProcessor.v();
    }

}
