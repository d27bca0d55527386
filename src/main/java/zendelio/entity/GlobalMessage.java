package zendelio.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.AbstractArrayHeapObject;
import zendelio.entity.value.heap.ref.AbstractRefHeapObject;
import zendelio.entity.value.numeric.AbstractNumericValue;

import soot.SootClass;
import soot.SootField;
import soot.SootMethod;

/**
 * Analysis state of one path, shared across its invocation contexts. A fork gives each branch its
 * own copy ({@link #clone()}).
 */
public class GlobalMessage implements Cloneable {
	
	Stack<ContextMessage> contextStack = new Stack<ContextMessage>();
	Set<SootClass> visitedClass = new HashSet<SootClass>();
	Map<IBasicValue, AbstractTypeState> objectToTypeState = new HashMap<IBasicValue, AbstractTypeState>();
	/**
	 * The element values of each array object are kept keyed by a symbolic index.
	 */
	Map<AbstractArrayHeapObject, Map<AbstractNumericValue, IBasicValue>> arrayRefToObject = new HashMap<>();
	/**
	 * Instance fields are kept per heap object; static fields are kept in one map.
	 */
	Map<AbstractRefHeapObject, Map<SootField, IBasicValue>> nonStaticFieldToObject = new HashMap<>();
	Map<SootField, IBasicValue> staticFieldToObject = new HashMap<>();
	/**
	 * What the last return statement returned, until the caller's assignment reads it.
	 */
	IBasicValue returnValue;

	public Stack<ContextMessage> getContextStack() {
		return contextStack;
	}

	public void pushNewContext(ContextMessage context) {
		contextStack.push(context);
	}

	public ContextMessage popContext() {
		return contextStack.pop();
	}

	public Set<SootClass> getVisitedClass() {
		return visitedClass;
	}

	/**
	 * A method already running further up the stack is not unfolded again, so recursion ends.
	 */
	public boolean canUnfoldMethod(SootMethod method) {
		for (ContextMessage context : contextStack) {
			if (context.getMethod() == method) {
				return false;
			}
		}
		return true;
	}

	public IBasicValue getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(IBasicValue returnValue) {
		this.returnValue = returnValue;
	}

	public Map<AbstractArrayHeapObject, Map<AbstractNumericValue, IBasicValue>> getArrayRefToObject() {
		return arrayRefToObject;
	}

	public Map<AbstractRefHeapObject, Map<SootField, IBasicValue>> getNonStaticFieldToObject() {
		return nonStaticFieldToObject;
	}

	public Map<SootField, IBasicValue> getStaticFieldToObject() {
		return staticFieldToObject;
	}

	/**
	 * The state one branch of a fork goes on with: what it changes (locals, fields, elements,
	 * collection contents, boxed values) the other branch does not see. Each value is copied
	 * once, so values shared before the fork stay shared within each branch.
	 */
	@Override
	public GlobalMessage clone() {
		Map<IBasicValue, IBasicValue> copies = new IdentityHashMap<IBasicValue, IBasicValue>();
		GlobalMessage copy = new GlobalMessage();
		for (ContextMessage context : contextStack) {
			copy.contextStack.push(context.copy(copies));
		}
		copy.visitedClass.addAll(visitedClass);
		for (Map.Entry<IBasicValue, AbstractTypeState> entry : objectToTypeState.entrySet()) {
			copy.objectToTypeState.put(AbstractValue.copyOf(entry.getKey(), copies), entry.getValue());
		}
		for (Map.Entry<AbstractArrayHeapObject, Map<AbstractNumericValue, IBasicValue>> entry : arrayRefToObject.entrySet()) {
			Map<AbstractNumericValue, IBasicValue> elements = new HashMap<>();
			for (Map.Entry<AbstractNumericValue, IBasicValue> element : entry.getValue().entrySet()) {
				elements.put(element.getKey(), AbstractValue.copyOf(element.getValue(), copies));
			}
			copy.arrayRefToObject.put(entry.getKey(), elements);
		}
		for (Map.Entry<AbstractRefHeapObject, Map<SootField, IBasicValue>> entry : nonStaticFieldToObject.entrySet()) {
			Map<SootField, IBasicValue> fields = new HashMap<>();
			for (Map.Entry<SootField, IBasicValue> field : entry.getValue().entrySet()) {
				fields.put(field.getKey(), AbstractValue.copyOf(field.getValue(), copies));
			}
			copy.nonStaticFieldToObject.put((AbstractRefHeapObject) AbstractValue.copyOf(entry.getKey(), copies), fields);
		}
		for (Map.Entry<SootField, IBasicValue> entry : staticFieldToObject.entrySet()) {
			copy.staticFieldToObject.put(entry.getKey(), AbstractValue.copyOf(entry.getValue(), copies));
		}
		copy.returnValue = AbstractValue.copyOf(returnValue, copies);
		return copy;
	}
}
