package zendelio.test;

import java.util.Map;
import java.util.Set;
import java.util.Stack;

import zendelio.entity.AbstractTypeState;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.AbstractArrayHeapObject;
import zendelio.entity.value.heap.ref.AbstractRefHeapObject;
import zendelio.entity.value.numeric.AbstractNumericValue;

import soot.SootClass;
import soot.SootField;

/**
 * Analysis state shared across invocation contexts. The types come from the entity package, not
 * this package's ContextMessage.
 */
public class GlobalMessage {
	
	Stack<zendelio.entity.ContextMessage> contextStack;
	Set<SootClass> visitedClass;
	Map<IBasicValue, AbstractTypeState> objectToTypeState;
	/**
	 * The element values of each array object are kept keyed by a symbolic index.
	 */
	Map<AbstractArrayHeapObject, Map<AbstractNumericValue, IBasicValue>> arrayRefToObject;
	/**
	 * Instance fields are kept per heap object; static fields are kept in one map.
	 */
	Map<AbstractRefHeapObject, Map<SootField, IBasicValue>> nonStaticFieldToObject;
	Map<SootField, IBasicValue> staticFieldToObject;
}
