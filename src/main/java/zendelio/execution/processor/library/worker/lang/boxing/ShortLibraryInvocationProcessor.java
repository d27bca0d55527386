package zendelio.execution.processor.library.worker.lang.boxing;

import java.lang.reflect.Method;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.boxing.AbstractBoxingHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.execution.processor.library.worker.AbstractBasicLibraryInvocationWorkerProcessor;

import soot.jimple.InstanceInvokeExpr;
import soot.jimple.IntConstant;

/**
 * Worker of {@link java.lang.Short}: calls on known values are run by reflection.
 */
public class ShortLibraryInvocationProcessor extends AbstractBasicLibraryInvocationWorkerProcessor {

    private static ShortLibraryInvocationProcessor processor;

    private ShortLibraryInvocationProcessor() {}

    public static ShortLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new ShortLibraryInvocationProcessor();
        }
        return processor;
    }

    @Override
    protected Method getReflectionMethod(String methodName, Class<?>[] paramClasses) throws NoSuchMethodException {
        return Short.class.getMethod(methodName, paramClasses);
    }

    @Override
    protected Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr) {
        return this.getBoxValue(context.getLocalToObject().get(libraryInvokeExpr.getBase()));
    }

    /**
     * Sets the value of the box made by new, e.g. new Short("1"), when the arguments are known.
     */
    @Override
    protected void processInitMethod(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr, GlobalMessage globalMessage)
            throws ReflectionInvalidArgumentException {
        IBasicValue box = context.getLocalToObject().get(libraryInvokeExpr.getBase());
        Short value = (Short) this.getInitInstance(Short.class, libraryInvokeExpr, context, globalMessage);
        if(box instanceof AbstractBoxingHeapObject && value != null) {
            ((AbstractBoxingHeapObject) box).setValue(new BasicNumericConstant(IntConstant.v(value)));
        }
    }
}
