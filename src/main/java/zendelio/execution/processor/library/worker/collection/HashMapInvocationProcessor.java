/*
 * Models calls on HashMap heap objects during symbolic execution, choosing the behaviour by the
 * invoked method's name. Both instance entry points fetch the receiver from the context's
 * local-to-object map and do nothing unless it is a HashMapHeapObject. processInstanceInvocation
 * runs clear first and otherwise evaluates the value-returning methods only for their effect,
 * reporting whether a non-null result came back. getInstanceInvocationReturnValue uses only the
 * value-returning methods, so clear called through it gives null. Static calls are not modelled.
 */
package zendelio.execution.processor.library.worker.collection;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.collection.HashMapHeapObject;

import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StaticInvokeExpr;

public class HashMapInvocationProcessor extends AbstractCollectionLibraryInvocationProcessor {

    /**
     * Created on the first call to v(); the private constructor makes v() the only way to obtain
     * an instance.
     */
    private static HashMapInvocationProcessor processor;

    private HashMapInvocationProcessor(){}

    public static HashMapInvocationProcessor v(){
        if(processor == null) {
            processor = new HashMapInvocationProcessor();
        }

        return processor;
    }

    @Override
    public IBasicValue getInstanceInvocationReturnValue(AssignStmt stmt, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) throws SecurityException, IllegalArgumentException {
        // A receiver that is not bound, or is bound to something other than a HashMapHeapObject,
        // gives null.
        AbstractValue value = (AbstractValue) context.getLocalToObject().get(libraryInvokeExpr.getBase());
        if(value instanceof HashMapHeapObject) {
            HashMapHeapObject map = (HashMapHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            return handleMethodWithReturn(map, methodName, libraryInvokeExpr, context);
        }
        return null;
    }

    @Override
    public IBasicValue getStaticInvocationReturnValue(AssignStmt stmt, StaticInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) throws SecurityException, IllegalArgumentException {
        return null;
    }

    @Override
    public boolean processInstanceInvocation(InstanceInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) throws IllegalArgumentException, SecurityException {
        AbstractValue value = (AbstractValue) context.getLocalToObject().get(libraryInvokeExpr.getBase());
        if(value instanceof HashMapHeapObject) {
            HashMapHeapObject map = (HashMapHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            boolean isExecuted = handleMethodWithoutReturn(map, methodName, libraryInvokeExpr, context);
            // A null from the value-returning handler, caused by an unhandled name or an
            // unresolved argument, makes this call report false.
            if(!isExecuted) {
                IBasicValue v = handleMethodWithReturn(map, methodName, libraryInvokeExpr, context);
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
     * Each case needs every one of its arguments to resolve through getBasicValue. If any argument
     * gives null, the whole call gives null and counts as not modelled.
     */
    private IBasicValue handleMethodWithReturn(HashMapHeapObject map, String methodName, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context) {
        switch (methodName) {
            case "put":
                // put needs both key and value. For example, put(k, "x") with k unbound gives null
                // even though "x" resolves.
                IBasicValue key = getBasicValue(libraryInvokeExpr.getArg(0), context);
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(1), context);
                return (key != null && value != null) ? map.put(key, value) : null;
            case "get":
                key = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return key != null ? map.get(key) : null;
            case "containsKey":
                key = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return key != null ? map.containsKey(key) : null;
            case "containsValue":
                // containsValue resolves its single argument as a value rather than a key.
                value = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return value != null ? map.containsValue(value) : null;
            case "remove":
                key = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return key != null ? map.remove(key) : null;
            // isEmpty takes no argument and is delegated straight to the map.
            case "isEmpty":
                return map.isEmpty();
            default:
                return null;
        }
    }

    /**
     * Handles clear, which returns void, and reports true so the caller does not fall through to
     * the value-returning cases. Every other name gives false.
     */
    private boolean handleMethodWithoutReturn(HashMapHeapObject map, String methodName, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context) {
        switch (methodName) {
            case "clear":
                map.clear();
                return true;
        }
        return false;
    }
}
