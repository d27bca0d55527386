/*
 * Models calls on ArrayList heap objects during symbolic execution, choosing the behaviour by the
 * invoked method's name. Both instance entry points look the receiver up in the context's
 * local-to-object map and do nothing unless it is an ArrayListHeapObject.
 * processInstanceInvocation first tries the indexed add and clear, then falls back to the
 * value-returning handler, and reports success when that handler gives a non-null value.
 * getInstanceInvocationReturnValue goes straight to the value-returning handler. Static calls are
 * not modelled.
 */
package zendelio.execution.processor.library.worker.collection;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.collection.ArrayListHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.AndrolicNoSuchElementException;

import soot.Local;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.IntConstant;
import soot.jimple.StaticInvokeExpr;

public class ArrayListInvocationProcessor extends AbstractCollectionLibraryInvocationProcessor {

    private static ArrayListInvocationProcessor processor;

    /**
     * Protected, so subclasses and classes in this package can build instances besides the shared
     * one that v() returns.
     */
    protected ArrayListInvocationProcessor(){}

    public static ArrayListInvocationProcessor v(){
        if(processor == null) {
            processor = new ArrayListInvocationProcessor();
        }

        return processor;
    }

    @Override
    public IBasicValue getInstanceInvocationReturnValue(AssignStmt stmt, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) throws SecurityException, IllegalArgumentException, AndrolicArrayIndexOutOfBoundException, AndrolicNoSuchElementException {
        // If the receiver is not bound to an ArrayListHeapObject, or the lookup gives null, the
        // instanceof test fails and null is returned, so the call stays unmodelled.
        AbstractValue value = (AbstractValue) context.getLocalToObject().get(libraryInvokeExpr.getBase());
        if(value instanceof ArrayListHeapObject) {
            ArrayListHeapObject list = (ArrayListHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            return handleMethodWithReturn(list, methodName, libraryInvokeExpr, context);
        }
        return null;
    }

    @Override
    public IBasicValue getStaticInvocationReturnValue(AssignStmt stmt, StaticInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) throws SecurityException, IllegalArgumentException {
        return null;
    }

    @Override
    public boolean processInstanceInvocation(InstanceInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) throws IllegalArgumentException, SecurityException, AndrolicArrayIndexOutOfBoundException, AndrolicNoSuchElementException {
        AbstractValue value = (AbstractValue) context.getLocalToObject().get(libraryInvokeExpr.getBase());
        if(value instanceof ArrayListHeapObject) {
            ArrayListHeapObject list = (ArrayListHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            boolean isExecuted = handleMethodWithoutReturn(list, methodName, libraryInvokeExpr, context);
            // Any name other than the indexed add or clear goes on to the value-returning handler.
            // So does an indexed add whose index or value does not resolve, and that case ends as
            // null there because of the one-argument check.
            if(!isExecuted) {
                IBasicValue v = handleMethodWithReturn(list, methodName, libraryInvokeExpr, context);
                return v != null;
            }
            else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean processStaticInvocation(StaticInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) {
        return false;
    }

    /**
     * Resolves an index argument to an IntConstant. A literal int is used as it is. A local is
     * used only when the context maps it to a numeric constant, and that value is cast to
     * IntConstant, so a non-int numeric constant raises ClassCastException. Any other value gives
     * null.
     */
    private IntConstant getIndex(Value value, ContextMessage context) {
        if(value instanceof Local) {
            IBasicValue basicValue = context.getLocalToObject().get(value);
            if(basicValue instanceof BasicNumericConstant) {
                return (IntConstant)((BasicNumericConstant) basicValue).getNumericValue();
            }
        }
        else if(value instanceof IntConstant) {
            return (IntConstant) value;
        }

        return null;
    }

    /**
     * Gives the modelled result of a value-returning call. It gives null when the name is not
     * handled or an argument does not resolve, and callers read that null as "not modelled".
     */
    private IBasicValue handleMethodWithReturn(ArrayListHeapObject list, String methodName, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context) throws AndrolicArrayIndexOutOfBoundException {
        switch (methodName) {
            // Only the one-argument add is modelled here; the two-argument indexed add is taken
            // first by handleMethodWithoutReturn when its index and value resolve, else not modelled.
            case "add":
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return value != null && libraryInvokeExpr.getArgCount() == 1 ? list.add(value) : null;
            case "set":
                // The index must resolve before the value is examined; if either one fails, the
                // result is null.
                Value arg = libraryInvokeExpr.getArg(0);
                IntConstant index = getIndex(arg, context);
                if (index != null) {
                    value = getBasicValue(libraryInvokeExpr.getArg(1), context);
                    return value != null ? list.set(index, value, libraryInvokeExpr) : null;
                } else
                    return null;
            case "get":
                arg = libraryInvokeExpr.getArg(0);
                index = getIndex(arg, context);
                if (index != null) {
                    return list.get(index, libraryInvokeExpr);
                } else
                    return null;
            case "size":
                return list.size();
            case "contains":
                value = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return value != null ? list.contains(value) : null;
            case "indexOf":
                value = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return value != null ? list.indexOf(value) : null;
            // With one argument, remove is positional whenever the argument resolves as an int
            // index, including a local holding an int constant. Otherwise it is treated as
            // remove(Object). For example, remove(2) with a literal 2 removes the element at
            // position 2, while remove(s) with s bound to a string goes to list.remove(value).
            case "remove":
                if(libraryInvokeExpr.getArgCount() == 1) {
                    arg = libraryInvokeExpr.getArg(0);
                    index = getIndex(arg, context);
                    if (index != null) {
                        return list.remove(index, libraryInvokeExpr);
                    } else {
                        value = getBasicValue(arg, context);
                        return value != null ? list.remove(value) : null;
                    }
                }
                else
                    return null;
            // size and isEmpty need no argument resolution and delegate straight to the list.
            case "isEmpty":
                return list.isEmpty();
            default:
                return null;
        }
    }

    /**
     * Returns true only when the call was carried out; an indexed add whose index or value cannot
     * be resolved returns false and is then not modelled.
     */
    private boolean handleMethodWithoutReturn(ArrayListHeapObject list, String methodName, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context) throws AndrolicArrayIndexOutOfBoundException {
        // Only the two-argument add(int, E) is handled here. The one-argument add returns a
        // boolean and is left to handleMethodWithReturn.
        if("add".equals(methodName) && libraryInvokeExpr.getArgCount() == 2) {
            Value arg = libraryInvokeExpr.getArg(0);
            IntConstant index = getIndex(arg, context);
            if(index != null) {
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(1), context);
                if(value != null) {
                    list.add(index, value, libraryInvokeExpr);
                    return true;
                }
            }
        }
        else if("clear".equals(methodName)) {
            // clear returns void in the library, so it is handled here rather than through the
            // value-returning cases.
            list.clear();
            return true;
        }

        return false;
    }
}
