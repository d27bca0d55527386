/*
 * Runs calls on one wrapper class, fixed by each subclass's constructor, by reflection on that
 * Class, and models new Box(args) by writing the reflected result into the box heap object bound
 * to the call's base local. getReflectionMethod ties method lookup to boxClass, getBaseValue
 * unwraps the receiver box, and processInitMethod fills the box only when a value could be built.
 * toConstant turns each Java wrapper result into the Soot numeric constant Jimple uses for that
 * primitive.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

import java.lang.reflect.Method;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.boxing.AbstractBoxingHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.execution.processor.library.worker.AbstractBasicLibraryInvocationWorkerProcessor;

import soot.jimple.DoubleConstant;
import soot.jimple.FloatConstant;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.IntConstant;
import soot.jimple.LongConstant;
import soot.jimple.NumericConstant;

/**
 * Worker of one box class: calls on known values are run by reflection on that class.
 */
public abstract class AbstractBoxingLibraryInvocationProcessor extends AbstractBasicLibraryInvocationWorkerProcessor {

    /**
     * Target class of every reflective lookup here and of the instance built in processInitMethod;
     * private and assigned only by the constructor.
     */
    private Class<?> boxClass;

    protected AbstractBoxingLibraryInvocationProcessor(Class<?> boxClass) {
        this.boxClass = boxClass;
    }

    @Override
    protected Method getReflectionMethod(String methodName, Class<?>[] paramClasses) throws NoSuchMethodException {
        // getMethod finds only public methods, inherited ones included, and throws
        // NoSuchMethodException when the parameter classes do not match exactly.
        return boxClass.getMethod(methodName, paramClasses);
    }

    @Override
    protected Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr) {
        // The receiver is whatever getBoxValue makes of the value bound to the call's base local,
        // which may be absent from the map.
        return this.getBoxValue(context.getLocalToObject().get(libraryInvokeExpr.getBase()));
    }

    /**
     * Sets the value of the box made by new, e.g. new Integer("1"), when the arguments are known.
     */
    @Override
    protected void processInitMethod(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr, GlobalMessage globalMessage)
            throws ReflectionInvalidArgumentException {
        // Anything other than a box heap object is left untouched below.
        IBasicValue box = context.getLocalToObject().get(libraryInvokeExpr.getBase());
        Object value = this.getInitInstance(boxClass, libraryInvokeExpr, context, globalMessage);
        // When no value was built, the box keeps whatever value it already had.
        if(box instanceof AbstractBoxingHeapObject && value != null) {
            ((AbstractBoxingHeapObject) box).setValue(new BasicNumericConstant(toConstant(value)));
        }
    }

    /**
     * Booleans, chars, bytes and shorts are IntConstants, as in Jimple.
     */
    private static NumericConstant toConstant(Object value) {
        // Every wrapper case is tested before the Number fallback: Long 5L becomes LongConstant 5,
        // while Byte -3 falls through to IntConstant -3.
        if(value instanceof Long) {
            return LongConstant.v((Long) value);
        } else if(value instanceof Float) {
            return FloatConstant.v((Float) value);
        } else if(value instanceof Double) {
            return DoubleConstant.v((Double) value);
        } else if(value instanceof Character) {
            // Character is not a Number, so it needs its own case; 'A' becomes IntConstant 65.
            return IntConstant.v((Character) value);
        } else if(value instanceof Boolean) {
            // Boolean is not a Number either; true maps to 1 and false to 0.
            return IntConstant.v((Boolean) value ? 1 : 0);
        }
        // Integer, Short and Byte reach here; a non-Number value would throw ClassCastException at
        // this cast.
        return IntConstant.v(((Number) value).intValue());
    }
}
