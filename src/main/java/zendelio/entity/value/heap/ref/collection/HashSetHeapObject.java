/*
 * Models a java.util.HashSet on the analysed heap as a Set of IBasicValue. Each operation
 * delegates to the backing set and reports booleans as IntConstant 1 or 0 and the size as an
 * IntConstant. copy gives each fork branch its own HashSet of copied elements.
 */
package zendelio.entity.value.heap.ref.collection;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.IntConstant;
import soot.jimple.Stmt;

/**
 * @see java.util.Set
 * @see java.util.HashSet
 */
public class HashSetHeapObject extends AbstractCollectionHeapObject 
{
	private Set<IBasicValue> set;
	
	public HashSetHeapObject(Stmt initStatement) {
		super(initStatement);
		set = new HashSet<IBasicValue>();
	}
	
	public HashSetHeapObject(Stmt initStatement, Set<IBasicValue> set) {
		super(initStatement);
		// The given set is used itself, so later changes made through this object show in that
		// set, and changes to the set show here.
		this.set = set;
	}
	
	public BasicNumericConstant size() {	
		return new BasicNumericConstant(IntConstant.v(set.size()));
	}
	
	public BasicNumericConstant isEmpty() {	
		boolean result = set.isEmpty();
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}
	
	public BasicNumericConstant contains(IBasicValue key) {
		boolean result = set.contains(key);
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}
	
	public BasicNumericConstant add(IBasicValue key) {
		boolean result = set.add(key);	
		return new BasicNumericConstant(IntConstant.v(result ? 1 : 0));
	}
	
	public IBasicValue remove(IBasicValue key) {
		// Returns the 1 or 0 flag from Set.remove, not the removed element.
		boolean result = set.remove(key);
		return new BasicNumericConstant(IntConstant.v(result ? 1 : 0));
	}
	
	public void clear() {
		set.clear();
	}

	/**
	 * A branch of a fork gets its own set, holding the branch's copies of the elements.
	 */
	@Override
	protected IBasicValue copy(Map<IBasicValue, IBasicValue> copies) {
		HashSetHeapObject copy = (HashSetHeapObject) cloneObject();
		copies.put(this, copy);
		// The copy always gets a HashSet, even when the second constructor supplied some other
		// kind of Set.
		copy.set = new HashSet<IBasicValue>();
		for (IBasicValue element : set) {
			copy.set.add(AbstractValue.copyOf(element, copies));
		}
		return copy;
	}
}
