package zendelio.execution.processor.library.worker.lang.string;

import java.lang.reflect.Method;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.execution.processor.library.worker.AbstractBasicLibraryInvocationWorkerProcessor;

import soot.Local;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StringConstant;

/**
 * Worker of {@link java.lang.String}: calls on known strings are run by reflection.
 */
public class StringLibraryInvocationProcessor extends AbstractBasicLibraryInvocationWorkerProcessor {

    /**
     * One shared instance, made on the first call to v().
     */
    private static StringLibraryInvocationProcessor processor;

    private StringLibraryInvocationProcessor() {}

    public static StringLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new StringLibraryInvocationProcessor();
        }
        return processor;
    }

    @Override
    protected Method getReflectionMethod(String methodName, Class<?>[] paramClasses) throws NoSuchMethodException {
        // Class.getMethod finds only public methods and matches the parameter classes exactly. A
        // call whose argument classes differ from the declared ones throws NoSuchMethodException.
        return String.class.getMethod(methodName, paramClasses);
    }

    @Override
    protected Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr) {
        // Null when the receiver is not bound to a known string constant, which includes a local
        // that is not tracked.
        IBasicValue value = context.getLocalToObject().get(libraryInvokeExpr.getBase());
        return value instanceof BasicStringConstant
                ? ((StringConstant) ((BasicStringConstant) value).getConstantObject()).value : null;
    }

    /**
     * A known string is a constant, not a heap object, so when the arguments are known the local
     * bound to the object of the new is rebound to the string made.
     */
    @Override
    protected void processInitMethod(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr, GlobalMessage globalMessage)
            throws ReflectionInvalidArgumentException {
        String value = (String) this.getInitInstance(String.class, libraryInvokeExpr, context, globalMessage);
        // With a null result, the local keeps the binding it got from the new.
        if(value != null) {
            context.getLocalToObject().put((Local) libraryInvokeExpr.getBase(), new BasicStringConstant(StringConstant.v(value)));
        }
    }
}
