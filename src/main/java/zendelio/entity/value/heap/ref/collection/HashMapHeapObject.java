/*
 * Models a java.util.HashMap on the analysed heap, with IBasicValue keys and values. Query methods
 * return IntConstant 1 or 0 for booleans and the size as an IntConstant. put, get and remove turn
 * the Java null that means no previous or mapped value into BasicNullConstant.v(), so callers
 * receive an analysis value. copy builds a fresh map for each fork branch.
 */
package zendelio.entity.value.heap.ref.collection;

import java.util.HashMap;
import java.util.Map;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.IntConstant;
import soot.jimple.Stmt;

/**
 * @see java.util.Map
 * @see java.util.HashMap
 */
public class HashMapHeapObject extends AbstractCollectionHeapObject 
{
	/**
	 * Keys are matched through the equals and hashCode of the IBasicValue objects.
	 */
	HashMap<IBasicValue, IBasicValue> map = new HashMap<IBasicValue, IBasicValue>();
	
	public HashMapHeapObject(Stmt initStatement) {
		super(initStatement);
	}

	public BasicNumericConstant size() {	
		return new BasicNumericConstant(IntConstant.v(map.size()));
	}
	
	public BasicNumericConstant isEmpty() {	
		boolean result = map.isEmpty();
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}
	
	public BasicNumericConstant containsKey(IBasicValue key) {
		boolean result = map.containsKey(key);
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}
	
	public BasicNumericConstant containsValue(IBasicValue value) {
		boolean result = map.containsValue(value);
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}

	/**
	 * 若不存在key对应的值，返回null值
	 * 
	 * @param key 指定key
	 * @param val 指定value
	 */
	public IBasicValue put(IBasicValue key, IBasicValue val) {
		IBasicValue basicValue = map.put(key, val);
		// An absent key yields BasicNullConstant rather than Java null, in the place where Map.put
		// returns null for a new key.
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	/**
	 * 根据key 获取 value
	 * 
	 * @param key 指定key
	 * @return 元素对应的value值
	 */
	public IBasicValue get(IBasicValue key) {
		IBasicValue basicValue = map.get(key);
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	public IBasicValue remove(IBasicValue key) {
		IBasicValue basicValue = map.remove(key);
		if (basicValue == null) {
			return BasicNullConstant.v();
		}
		return basicValue;
	}

	public void clear() {
		map.clear();
	}

	/**
	 * A branch of a fork gets its own map, holding the branch's copies of keys and values.
	 */
	@Override
	protected IBasicValue copy(Map<IBasicValue, IBasicValue> copies) {
		HashMapHeapObject copy = (HashMapHeapObject) cloneObject();
		copies.put(this, copy);
		// The copied keys go into a new map, so their hashes are computed afresh and each branch
		// then changes only its own map.
		copy.map = new HashMap<IBasicValue, IBasicValue>();
		for (Map.Entry<IBasicValue, IBasicValue> entry : map.entrySet()) {
			copy.map.put(AbstractValue.copyOf(entry.getKey(), copies), AbstractValue.copyOf(entry.getValue(), copies));
		}
		return copy;
	}
}
