/*
 * Adds deque operations to ArrayListHeapObject by building it in queue mode, so the inherited list
 * is a LinkedList. On an empty deque, the methods that would make a Java deque throw (remove,
 * removeLast, element, getLast) return Java null instead. poll, pollLast, peek and peekLast return
 * BasicNullConstant.v() on an empty deque.
 */
package zendelio.entity.value.heap.ref.collection;

import java.util.LinkedList;
import java.util.Map;

import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;

import soot.jimple.Stmt;

/**
 * @see java.util.LinkedList
 */
public class LinkedListHeapObject extends ArrayListHeapObject 
{
	/**
	 * Field initializers run after the superclass constructor, so list already holds the
	 * LinkedList created with isQueue true and this cast succeeds; deque and list are the same
	 * object.
	 */
	private LinkedList<IBasicValue> deque = (LinkedList<IBasicValue>)list;

	public LinkedListHeapObject(Stmt initStatement) {
		super(initStatement, true);
	}

	public void addFirst(IBasicValue value) {
		deque.addFirst(value);
	}

	public void addLast(IBasicValue value) {
		deque.addLast(value);
	}

	public IBasicValue remove() {
		if (deque.isEmpty()) {
			return null;
		}
		return deque.remove();
	}

	public IBasicValue removeLast() {
		if (deque.isEmpty()) {
			return null;
		}
		return deque.removeLast();
	}

	public IBasicValue poll() {
		IBasicValue basicValue = deque.poll();
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	public IBasicValue pollLast() {
		IBasicValue basicValue = deque.pollLast();
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	public IBasicValue element() {
		if (deque.isEmpty()) {
			return null;
		}
		return deque.element();
	}

	public IBasicValue getLast() {
		if (deque.isEmpty()) {
			return null;
		}
		return deque.getLast();
	}

	public IBasicValue peek() {
		IBasicValue basicValue = deque.peek();
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	public IBasicValue peekLast() {
		IBasicValue basicValue = deque.peekLast();
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	@Override
	protected IBasicValue copy(Map<IBasicValue, IBasicValue> copies) {
		LinkedListHeapObject copy = (LinkedListHeapObject) super.copy(copies);
		// super.copy installs a new LinkedList as list, so deque is pointed at it to keep both
		// fields naming the same list in the copy.
		copy.deque = (LinkedList<IBasicValue>) copy.list;
		return copy;
	}
}
