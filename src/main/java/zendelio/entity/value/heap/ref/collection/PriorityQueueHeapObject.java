/*
 * Models a java.util.PriorityQueue on the analysed heap with a LinkedList as the backing queue.
 * offer appends at the tail, and poll, remove, peek and element read the head, so elements leave
 * in the order they were offered and no comparator is applied. Boolean results are IntConstant 1
 * or 0. On an empty queue, remove and element return Java null, while poll and peek return
 * BasicNullConstant.v().
 */
package zendelio.entity.value.heap.ref.collection;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.IntConstant;
import soot.jimple.Stmt;

/**
 * @see java.util.PriorityQueue
 * @see java.util.LinkedList
 */
public class PriorityQueueHeapObject extends AbstractCollectionHeapObject 
{
	private Queue<IBasicValue> queue;

	public PriorityQueueHeapObject(Stmt initStatement) {
		super(initStatement);
		queue = new LinkedList<IBasicValue>();
	}
	
	public BasicNumericConstant size() {	
		return new BasicNumericConstant(IntConstant.v(queue.size()));
	}
	
	public BasicNumericConstant isEmpty() {	
		boolean result = queue.isEmpty();
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}
	
	public BasicNumericConstant contains(IBasicValue key) {
		boolean result = queue.contains(key);
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}
	
	public BasicNumericConstant offer(IBasicValue value) {
		boolean result = queue.offer(value);	
		return new BasicNumericConstant(IntConstant.v(result ? 1 : 0));
	}
	
	public IBasicValue remove() {
		if (queue.isEmpty()) {
			// Checked first because Queue.remove on an empty LinkedList throws
			// NoSuchElementException.
			return null;
		}
		return queue.remove();
	}
	
	public IBasicValue poll() {
		IBasicValue basicValue = queue.poll();
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}
	
	public IBasicValue element() {
		if (queue.isEmpty()) {
			return null;
		}
		return queue.element();
	}
	
	public IBasicValue peek() {
		IBasicValue basicValue = queue.peek();
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	/**
	 * A branch of a fork gets its own queue, holding the branch's copies of the elements.
	 */
	@Override
	protected IBasicValue copy(Map<IBasicValue, IBasicValue> copies) {
		PriorityQueueHeapObject copy = (PriorityQueueHeapObject) cloneObject();
		copies.put(this, copy);
		// A new LinkedList keeps the copy's elements in the same order as this queue's, so polling
		// on either branch yields the elements in the same sequence.
		copy.queue = new LinkedList<IBasicValue>();
		for (IBasicValue element : queue) {
			copy.queue.add(AbstractValue.copyOf(element, copies));
		}
		return copy;
	}
}
