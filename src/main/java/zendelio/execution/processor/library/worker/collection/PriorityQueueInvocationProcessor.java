/*
 * Models java.util.PriorityQueue calls during analysis. Both instance entry points look up the
 * heap object bound to the call's base local and act only when it is a PriorityQueueHeapObject.
 * They then dispatch by method name to handleMethodWithReturn. processInstanceInvocation first
 * asks handleMethodWithoutReturn, which declines every name. So every instance call goes through
 * the result-producing switch and counts as handled only when that switch yields non-null. Static
 * calls are never handled.
 */
package zendelio.execution.processor.library.worker.collection;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.collection.PriorityQueueHeapObject;
import zendelio.exception.analysis.AndrolicNoSuchElementException;
import zendelio.exception.analysis.AndrolicNullPointerException;

import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StaticInvokeExpr;

/**
 * Processor to analyze priority queue objects.
 *
 */
public class PriorityQueueInvocationProcessor
        extends AbstractCollectionLibraryInvocationProcessor {

    /**
     * Lazily created shared instance returned by v().
     */
    private static PriorityQueueInvocationProcessor processor;

    private PriorityQueueInvocationProcessor() {

    }

    /**
     * Returns the shared processor, building it on the first call; the private constructor
     * prevents other instances.
     */
    public static PriorityQueueInvocationProcessor v() {
        if (processor == null) {
            processor = new PriorityQueueInvocationProcessor();
        }
        return processor;
    }

    /**
     * Returns the value a PriorityQueue call assigns in stmt, or null when the base is not a
     * modeled priority queue or the method is not modeled. Unlike the LinkedList processor, no
     * superclass handler is consulted first.
     */
    @Override
    public IBasicValue getInstanceInvocationReturnValue(AssignStmt stmt,
            InstanceInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage)
            throws SecurityException, IllegalArgumentException,
            AndrolicNullPointerException, AndrolicNoSuchElementException {
        AbstractValue value = (AbstractValue) context.getLocalToObject().get(
                libraryInvokeExpr.getBase());
        if (value instanceof PriorityQueueHeapObject) {
            PriorityQueueHeapObject queue = (PriorityQueueHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            return handleMethodWithReturn(queue, methodName,
                    libraryInvokeExpr, context);
        }
        return null;
    }

    /**
     * PriorityQueue static calls are not modeled, so null always means unhandled.
     */
    @Override
    public IBasicValue getStaticInvocationReturnValue(AssignStmt stmt,
            StaticInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage)
            throws SecurityException, IllegalArgumentException {
        return null;
    }

    /**
     * Applies a PriorityQueue call whose result is discarded and reports whether it was modeled.
     * The value from handleMethodWithReturn is computed only for its effect on the queue, so a
     * null result reports false, for example from a poll that yields null.
     */
    @Override
    public boolean processInstanceInvocation(
            InstanceInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage)
            throws IllegalArgumentException, SecurityException,
            AndrolicNullPointerException, AndrolicNoSuchElementException {

        AbstractValue value = (AbstractValue) context.getLocalToObject().get(
                libraryInvokeExpr.getBase());
        if (value instanceof PriorityQueueHeapObject) {

            PriorityQueueHeapObject queue = (PriorityQueueHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            if (!handleMethodWithoutReturn(queue, methodName, libraryInvokeExpr,
                    context)) {
                IBasicValue result = handleMethodWithReturn(queue, methodName,
                        libraryInvokeExpr, context);
                if (result != null) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean processStaticInvocation(StaticInvokeExpr libraryInvokeExpr,
            ContextMessage context, GlobalMessage globalMessage) {
        return false;
    }

    /**
     * Dispatches queue method names to the heap object. offer and add share one case because both
     * insert. remove and element turn a null from the heap object into
     * AndrolicNoSuchElementException, while poll and peek return it unchanged. size, isEmpty and
     * contains return the heap object's answers as basic values. Unlisted names and arguments that
     * getBasicValue cannot resolve give null.
     */
    private IBasicValue handleMethodWithReturn(PriorityQueueHeapObject queue,
            String methodName, InstanceInvokeExpr libraryInvokeExpr,
            ContextMessage context)
            throws AndrolicNullPointerException,
            AndrolicNoSuchElementException {
        switch (methodName) {
            case "offer":
            case "add": {
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(0),
                        context);
                if (value != null) {
                    // An argument resolved to the null constant is rejected before insertion,
                    // matching PriorityQueue's refusal of null elements; the check compares by
                    // identity against BasicNullConstant.v().
                    if (value == BasicNullConstant.v()) {
                        throw new AndrolicNullPointerException(
                                libraryInvokeExpr.getArg(0));
                    }
                    return queue.offer(value);
                }
                break;
            }
            case "remove": {
                IBasicValue value = queue.remove();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "poll": {
                return queue.poll();
            }
            case "element": {
                IBasicValue value = queue.element();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "peek": {
                return queue.peek();
            }

            case "size": {
                return queue.size();
            }
            case "isEmpty": {
                return queue.isEmpty();
            }
            case "contains": {
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(0),
                        context);
                if (value != null) {
                    return queue.contains(value);
                }
                break;
            }

        }
        return null;
    }

    /**
     * Returns false for every name, so processInstanceInvocation always falls back to
     * handleMethodWithReturn.
     */
    private boolean handleMethodWithoutReturn(PriorityQueueHeapObject queue,
            String methodName, InstanceInvokeExpr libraryInvokeExpr,
            ContextMessage context) {
        return false;
    }

}
