package zendelio.execution.processor.library.worker.lang;

import java.lang.reflect.Method;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.execution.processor.library.worker.AbstractBasicLibraryInvocationWorkerProcessor;

import soot.jimple.InstanceInvokeExpr;

/**
 * Worker of {@link java.lang.Object}. The receiver is an app object with no Java counterpart, so
 * every result is unknown and {@code <init>} does nothing.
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
        return Object.class.getMethod(methodName, paramClasses);
    }

    @Override
    protected Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr) {
        return null;
    }

    @Override
    protected void processInitMethod(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr, GlobalMessage globalMessage) {
    }
}
