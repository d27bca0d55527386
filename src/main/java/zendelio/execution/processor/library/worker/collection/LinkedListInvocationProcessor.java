/*
 * Models java.util.LinkedList calls during analysis by adding deque operations to the list
 * handling inherited from ArrayListInvocationProcessor. Each instance entry point looks up the
 * heap object bound to the call's base local. It acts only when that object is a
 * LinkedListHeapObject, and it asks the superclass first. Only when the superclass yields null or
 * false do the deque switches here run. processInstanceInvocation tries addFirst and addLast
 * before falling back to the result-producing methods, and it keeps only whether they produced a
 * value.
 */
package zendelio.execution.processor.library.worker.collection;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.collection.LinkedListHeapObject;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.AndrolicNoSuchElementException;

import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StaticInvokeExpr;

/**
 * Processor to analyze linked list objects.
 *
 */
public class LinkedListInvocationProcessor extends ArrayListInvocationProcessor {

    /**
     * Single shared instance, created lazily by v() and reused for every later call.
     */
    private static LinkedListInvocationProcessor processor;

    private LinkedListInvocationProcessor() {

    }

    /**
     * Returns the shared processor, building it on the first call; the private constructor keeps
     * other code from making more.
     */
    public static LinkedListInvocationProcessor v() {
        if (processor == null) {
            processor = new LinkedListInvocationProcessor();
        }
        return processor;
    }

    /**
     * Computes the value a LinkedList call assigns in stmt. A base that maps to no object or to
     * another kind of heap object yields null, meaning the call is not modeled here. Otherwise a
     * non-null superclass result wins, so a name the superclass already models never reaches the
     * deque switch.
     */
    @Override
    public IBasicValue getInstanceInvocationReturnValue(AssignStmt stmt,
            InstanceInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage)
            throws SecurityException, IllegalArgumentException,
            AndrolicArrayIndexOutOfBoundException,
            AndrolicNoSuchElementException {
        AbstractValue value = (AbstractValue) context.getLocalToObject().get(
                libraryInvokeExpr.getBase());
        if (value instanceof LinkedListHeapObject) {
            IBasicValue result = super.getInstanceInvocationReturnValue(stmt,
                    libraryInvokeExpr, context, globalMessage);
            if (result != null) {
                return result;
            }
            LinkedListHeapObject deque = (LinkedListHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            return handleMethodWithReturn(deque, methodName,
                    libraryInvokeExpr, context);
        }
        return null;
    }

    /**
     * No LinkedList static method is modeled, so null always signals an unhandled call.
     */
    @Override
    public IBasicValue getStaticInvocationReturnValue(AssignStmt stmt,
            StaticInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage)
            throws SecurityException, IllegalArgumentException {
        return null;
    }

    /**
     * Applies a LinkedList call whose result is unused and reports whether it was modeled. After
     * the superclass declines, addFirst and addLast are tried; any other name runs through
     * handleMethodWithReturn for its effect on the deque, and its value is dropped. A null there
     * reports false. That null can come from an unknown name, an unresolved argument, or a poll or
     * peek that returns null.
     */
    @Override
    public boolean processInstanceInvocation(
            InstanceInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage)
            throws IllegalArgumentException, SecurityException,
            AndrolicArrayIndexOutOfBoundException,
            AndrolicNoSuchElementException {

        AbstractValue value = (AbstractValue) context.getLocalToObject().get(
                libraryInvokeExpr.getBase());
        if (value instanceof LinkedListHeapObject) {
            boolean result = super.processInstanceInvocation(libraryInvokeExpr,
                    context, globalMessage);
            if (result) {
                return result;
            }
            LinkedListHeapObject deque = (LinkedListHeapObject) value;
            String methodName = libraryInvokeExpr.getMethod().getName();
            if (!handleMethodWithoutReturn(deque, methodName, libraryInvokeExpr,
                    context)) {
                IBasicValue val = handleMethodWithReturn(deque, methodName,
                        libraryInvokeExpr, context);
                if (val != null) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Static LinkedList calls are never modeled by this processor.
     */
    @Override
    public boolean processStaticInvocation(StaticInvokeExpr libraryInvokeExpr,
            ContextMessage context, GlobalMessage globalMessage) {
        return false;
    }

    /**
     * Maps Queue and Deque method names to operations on the modeled deque. It returns null when
     * the name is not listed or when offer's argument cannot be resolved. The throwing variants
     * turn a null from the heap object into AndrolicNoSuchElementException, mirroring the
     * library's exception on an empty queue. These are remove, element, removeFirst, getFirst,
     * removeLast and getLast. The poll and peek variants pass null through.
     */
    private IBasicValue handleMethodWithReturn(LinkedListHeapObject deque,
            String methodName, InstanceInvokeExpr libraryInvokeExpr,
            ContextMessage context)
            throws AndrolicNoSuchElementException {
        switch (methodName) {
            // offer is modeled through the heap object's add, whose return value becomes the
            // call's result.
            case "offer": {
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(0),
                        context);
                if (value != null) {
                    return deque.add(value);
                }
                break;
            }
            case "remove": {
                IBasicValue value = deque.remove();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "poll": {
                return deque.poll();
            }
            case "element": {
                IBasicValue value = deque.element();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "peek": {
                return deque.peek();
            }
            // removeFirst, pollFirst, getFirst and peekFirst reuse the head operations remove,
            // poll, element and peek, since the head of the queue is its first element.
            case "removeFirst": {
                IBasicValue value = deque.remove();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "pollFirst": {
                return deque.poll();

            }
            case "getFirst": {
                IBasicValue value = deque.element();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "peekFirst": {
                return deque.peek();
            }

            // Tail operations use the heap object's own last-element methods and follow the same
            // null-to-exception rule as the head ones.
            case "removeLast": {
                IBasicValue value = deque.removeLast();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "pollLast": {
                return deque.pollLast();

            }
            case "getLast": {
                IBasicValue value = deque.getLast();
                if (value == null) {
                    throw new AndrolicNoSuchElementException(
                            "The queue(" + libraryInvokeExpr.getBase().toString()
                            + ") is empty in: "
                            + libraryInvokeExpr.toString());
                }
                return value;
            }
            case "peekLast": {
                return deque.peekLast();
            }

        }
        return null;
    }

    /**
     * Handles the deque methods whose Java counterparts return void and returns true once the
     * value is inserted. An argument that getBasicValue cannot resolve leaves the deque untouched
     * and gives false, as does any other name.
     */
    private boolean handleMethodWithoutReturn(LinkedListHeapObject deque,
            String methodName, InstanceInvokeExpr libraryInvokeExpr,
            ContextMessage context)
            throws AndrolicArrayIndexOutOfBoundException {
        switch (methodName) {
            case "addFirst": {
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(0),
                        context);
                if (value != null) {
                    deque.addFirst(value);
                    return true;
                }
                break;
            }
            case "addLast": {
                IBasicValue value = getBasicValue(libraryInvokeExpr.getArg(0),
                        context);
                if (value != null) {
                    deque.addLast(value);
                    return true;
                }
                break;
            }

        }
        return false;
    }

}
