/*
 * Models calls on HashSet heap objects during symbolic execution, choosing the behaviour by the
 * invoked method's name. The receiver is looked up in the context's local-to-object map and must
 * be a HashSetHeapObject. processInstanceInvocation tries clear first, then the value-returning
 * methods, and treats a non-null result as modelled. getInstanceInvocationReturnValue uses only
 * the value-returning methods. Both static entry points give null or false.
 */
package zendelio.execution.processor.library.worker.collection;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.collection.HashSetHeapObject;

import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StaticInvokeExpr;

public class HashSetInvocationProcessor extends AbstractCollectionLibraryInvocationProcessor {

    private static HashSetInvocationProcessor processor;

    private HashSetInvocationProcessor(){}

    /**
     * Creates the shared instance on first use; since the constructor is private, this is the only
     * source of instances.
     */
    public static HashSetInvocationProcessor v(){
        if(processor == null) {
            processor = new HashSetInvocationProcessor();
        }

        return processor;
    }

    @Override
    public IBasicValue getInstanceInvocationReturnValue(AssignStmt stmt, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context, GlobalMessage globalMessage) throws SecurityException, IllegalArgumentException {
        // An unbound receiver, or one bound to something other than a HashSetHeapObject, gives
        // null.
        AbstractValue value = (AbstractValue) context.getLocalToObject().get(libraryInvokeExpr.getBase());
        if(value instanceof HashSetHeapObject) {
            HashSetHeapObject set = (HashSetHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            return handleMethodWithReturn(set, methodName, libraryInvokeExpr, context);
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
        if(value instanceof HashSetHeapObject) {
            HashSetHeapObject set = (HashSetHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            boolean isExecuted = handleMethodWithoutReturn(set, methodName, libraryInvokeExpr, context);
            // A null from the value-returning handler, caused by an unhandled name or an
            // unresolved argument, makes this call report false.
            if(!isExecuted) {
                IBasicValue v = handleMethodWithReturn(set, methodName, libraryInvokeExpr, context);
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
     * add, contains and remove resolve their single argument through getBasicValue and give null
     * when it does not resolve. size and isEmpty read the set directly.
     */
    private IBasicValue handleMethodWithReturn(HashSetHeapObject set, String methodName, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context) {
        switch (methodName) {
            case "add":
                IBasicValue key = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return key != null ? set.add(key) : null;
            case "contains":
                key = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return key != null ? set.contains(key) : null;
            case "size":
                return set.size();
            case "isEmpty":
                return set.isEmpty();
            case "remove":
                key = getBasicValue(libraryInvokeExpr.getArg(0), context);
                return key != null ? set.remove(key) : null;
            default:
                return null;
        }
    }

    /**
     * clear returns void in the library, so it is handled separately and reports true. Every other
     * name gives false, which sends the call on to the value-returning cases.
     */
    private boolean handleMethodWithoutReturn(HashSetHeapObject set, String methodName, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context) {
        switch (methodName) {
            case "clear":
                set.clear();
                return true;
        }
        return false;
    }
}
