/*
 * Models java.lang.reflect.Array calls on the analysis's own array heap objects instead of real
 * arrays. The static-call override answers getLength for an array the app made, answers get for
 * any tracked array from the global map of array contents, and answers newInstance(Class, int)
 * given a class constant by building a new one-dimensional array object. Every other static call
 * goes to the inherited reflective path, whose methods are looked up on Array. Array has no
 * instances, so the receiver value is null and <init> does nothing.
 */
package zendelio.execution.processor.library.worker.lang.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zendelio.entity.BasicArrayRef;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.AbstractArrayHeapObject;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.numeric.AbstractNumericValue;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.entity.value.reflect.BasicClassConstant;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.exception.entity.SymbolicValueProcessException;
import zendelio.execution.processor.library.worker.AbstractBasicLibraryInvocationWorkerProcessor;
import zendelio.execution.processor.rightop.IRightOpProcessor;
import zendelio.util.ArrayUtil;

import soot.ArrayType;
import soot.IntType;
import soot.PrimType;
import soot.RefType;
import soot.SootMethod;
import soot.Type;
import soot.jimple.AssignStmt;
import soot.jimple.ClassConstant;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StaticInvokeExpr;

/**
 * Worker of {@link java.lang.reflect.Array}: getLength, get and newInstance(Class, int) work on the
 * modelled arrays; other calls go to reflection. An element is returned as it is stored, a
 * primitive one in its box.
 */
public class ArrayReflectLibraryInvocationProcessor extends AbstractBasicLibraryInvocationWorkerProcessor {

    private static ArrayReflectLibraryInvocationProcessor processor;

    private ArrayReflectLibraryInvocationProcessor() {}

    public static ArrayReflectLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new ArrayReflectLibraryInvocationProcessor();
        }
        return processor;
    }

    @Override
    public AbstractValue getStaticInvocationReturnValue(AssignStmt stmt, StaticInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage) throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, ClassNotFoundException, ReflectionInvalidArgumentException,
            SymbolicValueProcessException, AndrolicArrayIndexOutOfBoundException {
        SootMethod method = libraryInvokeExpr.getMethod();
        // The first argument is the array or the component class; it is null when it is a local
        // with no tracked value.
        IBasicValue first = IRightOpProcessor.getImmediateValue(libraryInvokeExpr.getArg(0), context);
        // Only an app-made array carries a length list; its first entry is returned as is, and it
        // may be an unknown number.
        if(method.getName().equals("getLength") && first instanceof NewArrayHeapObject) {
            return ((NewArrayHeapObject) first).getDimensionLengthList().get(0);
        }
        if(method.getName().equals("get") && first instanceof AbstractArrayHeapObject) {
            AbstractArrayHeapObject array = (AbstractArrayHeapObject) first;
            // Turns the index argument into the array reference whose index keys the stored
            // elements.
            BasicArrayRef arrayRef = ArrayUtil.createArrayRef(context, array, libraryInvokeExpr.getArg(1), libraryInvokeExpr);
            // Null when nothing has been stored into this array yet.
            Map<AbstractNumericValue, IBasicValue> elements = globalMessage.getArrayRefToObject().get(array);
            IBasicValue element = elements == null ? null : elements.get(arrayRef.getIndex());
            // The tracked array's type is cast to ArrayType to find what kind of element it holds.
            Type elementType = ((ArrayType) array.getType()).getElementType();
            if(element == null) {
                // Never written: Java's default in an array the app made, at an index that is known.
                element = array instanceof NewArrayHeapObject && arrayRef.getIndex() instanceof BasicNumericConstant
                        ? AbstractValue.getDefaultValue(elementType) : AbstractValue.getLibraryObject(elementType, stmt);
            }
            // A reference element is already an object and is returned exactly as stored.
            if(!(elementType instanceof PrimType)) {
                return (AbstractValue) element;
            }
            // Array.get returns Object: a primitive element comes back in its box, as valueOf gives it.
            RefType boxType = ((PrimType) elementType).boxedType();
            // A known number is rebuilt as a Java value of the element type and wrapped through
            // the inherited helpers; any other element becomes an unknown box. For example, an int
            // element 7 is passed on with the type names int and java.lang.Integer.
            return element instanceof BasicNumericConstant
                    ? getHeapValueFromResult(stmt, getConstantValue(((BasicNumericConstant) element).getNumericValue(),
                            elementType.toString()), boxType.toString())
                    : AbstractValue.getLibraryObject(boxType, stmt);
        }
        // int.class is a read of Integer.TYPE, not a class constant, so only reference element
        // types are seen here.
        if(method.getName().equals("newInstance") && method.getParameterType(1) instanceof IntType
                && first instanceof BasicClassConstant) {
            // The class constant names the component type, and makeArrayType adds one dimension,
            // so String.class gives String[].
            Type elementType = ((ClassConstant) ((BasicClassConstant) first).getConstantObject()).toSootType();
            IBasicValue length = IRightOpProcessor.getImmediateValue(libraryInvokeExpr.getArg(1), context);
            List<AbstractNumericValue> lengthList = new ArrayList<>();
            // An untracked or non-numeric length becomes an unknown number tied to this statement,
            // so the array is still created.
            lengthList.add(length instanceof AbstractNumericValue ? (AbstractNumericValue) length : new BasicNumericLibraryVariable(stmt));
            // Array.newInstance(String.class, 2) thus yields a new String[] whose length list
            // holds the single entry 2.
            return new NewArrayHeapObject(stmt, elementType.makeArrayType(), lengthList);
        }
        // Anything else, such as getLength on an untracked value or the newInstance(Class, int[])
        // overload, is left to inherited reflective evaluation.
        return super.getStaticInvocationReturnValue(stmt, libraryInvokeExpr, context, globalMessage);
    }

    @Override
    protected Method getReflectionMethod(String methodName, Class<?>[] paramClasses) throws NoSuchMethodException {
        // Parameter classes must match exactly, e.g. getLength needs Object.class.
        return Array.class.getMethod(methodName, paramClasses);
    }

    /**
     * Array has only static methods.
     */
    @Override
    protected Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr) {
        // Method.invoke ignores the receiver when the method is static, so null is enough.
        return null;
    }

    @Override
    protected void processInitMethod(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr, GlobalMessage globalMessage) {
    }
}
