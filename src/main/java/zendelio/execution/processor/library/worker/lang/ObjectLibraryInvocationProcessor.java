package zendelio.execution.processor.library.worker.lang;

import java.lang.reflect.Method;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.execution.processor.library.worker.AbstractBasicLibraryInvocationWorkerProcessor;

import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StringConstant;

/**
 * Worker of {@link java.lang.Object}. Calls on a known string or box held as an Object are run by
 * reflection; an app object has no Java counterpart, so its results are unknown. {@code <init>}
 * does nothing.
 */
public class ObjectLibraryInvocationProcessor extends AbstractBasicLibraryInvocationWorkerProcessor {

    private static ObjectLibraryInvocationProcessor processor;

    private ObjectLibraryInvocationProcessor() {}

    public static ObjectLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new ObjectLibraryInvocationProcessor();
        }
        return processor;
    }

    @Override
    protected Method getReflectionMethod(String methodName, Class<?>[] paramClasses) throws NoSuchMethodException {
        // Only methods Object declares are found, yet reflection dispatches on the receiver. For
        // example, toString on a known string gives its text.
        return Object.class.getMethod(methodName, paramClasses);
    }

    @Override
    protected Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr) {
        IBasicValue value = context.getLocalToObject().get(libraryInvokeExpr.getBase());
        // A string is unwrapped to its Java text, and every other value goes to getBoxValue.
        return value instanceof BasicStringConstant
                ? ((StringConstant) ((BasicStringConstant) value).getConstantObject()).value : this.getBoxValue(value);
    }

    /**
     * Object's constructor leaves no state to model.
     */
    @Override
    protected void processInitMethod(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr, GlobalMessage globalMessage) {
    }
}
