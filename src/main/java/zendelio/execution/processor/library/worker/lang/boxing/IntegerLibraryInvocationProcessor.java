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
 * Worker of {@link java.lang.Integer}: calls on known values are run by reflection.
 */
public class IntegerLibraryInvocationProcessor extends AbstractBasicLibraryInvocationWorkerProcessor {

    private static IntegerLibraryInvocationProcessor processor;

    private IntegerLibraryInvocationProcessor() {}

    public static IntegerLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new IntegerLibraryInvocationProcessor();
        }
        return processor;
    }

    @Override
    protected Method getReflectionMethod(String methodName, Class<?>[] paramClasses) throws NoSuchMethodException {
        return Integer.class.getMethod(methodName, paramClasses);
    }

    @Override
    protected Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr) {
        return this.getBoxValue(context.getLocalToObject().get(libraryInvokeExpr.getBase()));
    }

    /**
     * Sets the value of the box made by new, e.g. new Integer("1"), when the arguments are known.
     */
    @Override
    protected void processInitMethod(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr, GlobalMessage globalMessage)
            throws ReflectionInvalidArgumentException {
        IBasicValue box = context.getLocalToObject().get(libraryInvokeExpr.getBase());
        Integer value = (Integer) this.getInitInstance(Integer.class, libraryInvokeExpr, context, globalMessage);
        if(box instanceof AbstractBoxingHeapObject && value != null) {
            ((AbstractBoxingHeapObject) box).setValue(new BasicNumericConstant(IntConstant.v(value)));
        }
    }
}
