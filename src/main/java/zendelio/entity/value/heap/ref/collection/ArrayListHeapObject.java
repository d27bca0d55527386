/*
 * Models a java.util.List instance on the analysed heap: an ArrayList, or a LinkedList when built
 * as a queue, holding IBasicValue elements. Each method runs the matching Java collection
 * operation on the backing list and turns its result into analysis values, with booleans as
 * IntConstant 1 or 0 and sizes or indices as IntConstant. Methods that take an index check it
 * against the current size first and throw AndrolicArrayIndexOutOfBoundException, naming the
 * invoke expression, so the Java list does not throw its own exception. copy gives each fork
 * branch its own backing list of the same kind.
 */
package zendelio.entity.value.heap.ref.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.NewRefHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;

import soot.BooleanType;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.Type;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.IntConstant;
import soot.jimple.Stmt;

/**
 * @see java.util.ArrayList
 * @see java.util.LinkedList
 */
public class ArrayListHeapObject extends AbstractCollectionHeapObject 
{
	/**
	 * Backing store whose kind, LinkedList or ArrayList, is chosen once in the constructor and
	 * kept by copy; LinkedListHeapObject relies on it being a LinkedList.
	 */
	protected List<IBasicValue> list;

	/**
	 * @param initStatement 实例化的语句
	 * @param isQueue 作为双向队列：实际上使用的API为{@code java.util.LinkedList}
	 */
	public ArrayListHeapObject(Stmt initStatement, boolean isQueue) {
		super(initStatement);
		if (isQueue) {
			list = new LinkedList<IBasicValue>();
		}
		else {
			list = new ArrayList<IBasicValue>();
		}
	}

	/**
	 * @return true: successful return 1; false: failure return 0
	 */
	public BasicNumericConstant add(IBasicValue value) {
		boolean result = list.add(value);		
		// Boolean results are carried as IntConstant 1 or 0, the int form Jimple uses for boolean.
		return new BasicNumericConstant(IntConstant.v(result ? 1 : 0));
	}

	public void add(IntConstant index, IBasicValue value, InstanceInvokeExpr libraryInvokeExpr) throws AndrolicArrayIndexOutOfBoundException {
		// Only index > size is rejected: an index equal to size inserts at the end, as in
		// List.add; e.g. with size 3 and index 3 the comparison gives 0 and the element is
		// appended.
		IntConstant result = (IntConstant)index.greaterThan(IntConstant.v(list.size()));
		if (result.value == 1) {
			throw new AndrolicArrayIndexOutOfBoundException("index: " + index.toString() +
					" Size: " + list.size() + " In :" + libraryInvokeExpr.toString());
		}
		list.add(index.value, value);
	}

	/**
	 * @param value 即将移除的实例
	 * @return true If this list contained the specified element
	 */
	public BasicNumericConstant remove(IBasicValue value) {
		if (value instanceof NewRefHeapObject) {
			NewRefHeapObject object = (NewRefHeapObject) value;
			Type type = object.getType();
			SootClass sootClass = Scene.v().getSootClass(type.toString());
			// looks up equals(Object) of the element's class; the result is not used
			sootClass.getMethodUnsafe("equals", 
					Arrays.asList(new Type[] { RefType.v("java.lang.Object") }), BooleanType.v());
		}
		// An IBasicValue argument selects List.remove(Object), so the element is found through its
		// equals method.
		boolean result = list.remove(value);
		return new BasicNumericConstant(IntConstant.v(result ? 1 : 0));
	}

	/**
	 * 移除指定位置的元素，并将之后的元素前移至当前位置
	 * 
	 * @param index 即将移除的元素位置索引
	 * @return 被移除的元素
	 * @throws AndrolicArrayIndexOutOfBoundException 数组下标越界异常
	 */
	public IBasicValue remove(IntConstant index, InstanceInvokeExpr libraryInvokeExpr) throws AndrolicArrayIndexOutOfBoundException {
		checkIndex(index, libraryInvokeExpr);
		// index.value is an int, so this calls remove(int), which shifts the later elements down
		// by one.
		return list.remove(index.value);
	}

	public IBasicValue get(IntConstant index, InstanceInvokeExpr libraryInvokeExpr) throws AndrolicArrayIndexOutOfBoundException {
		checkIndex(index, libraryInvokeExpr);
		return list.get(index.value);
	}

	/**
	 * 
	 * @param o 即将确定位置的实例
	 * @return 返回第一个指定元素的索引值 (若不存在，返回-1)
	 */
	public BasicNumericConstant indexOf(IBasicValue o) {
		return new BasicNumericConstant(IntConstant.v(list.indexOf(o)));
	}

	/**
	 * @param index 位置索引
	 * @param value 元素值
	 * @param libraryInvokeExpr libraryInvokeExpr
	 * @return 返回原有的值
	 */
	public IBasicValue set(IntConstant index, IBasicValue value, InstanceInvokeExpr libraryInvokeExpr) throws AndrolicArrayIndexOutOfBoundException {
		checkIndex(index, libraryInvokeExpr);
		return list.set(index.value, value);
	}

	public BasicNumericConstant size() {	
		return new BasicNumericConstant(IntConstant.v(list.size()));
	}

	public BasicNumericConstant isEmpty() {	
		boolean result = list.isEmpty();
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}

	public BasicNumericConstant contains(IBasicValue o) {
		boolean result = list.contains(o);
		return new BasicNumericConstant(IntConstant.v(result? 1: 0));
	}

	public void clear() {
		list.clear();
	}

	public void checkIndex(IntConstant index, InstanceInvokeExpr libraryInvokeExpr) throws AndrolicArrayIndexOutOfBoundException {
		// Unlike add(index, ...), an index equal to size is out of range here: for size 2, index 2
		// compares to 1 and throws, while index 1 passes.
		IntConstant result = (IntConstant)index.greaterThanOrEqual(IntConstant.v(list.size()));
		if (result.value == 1) {
			throw new AndrolicArrayIndexOutOfBoundException("index: " + index.toString() +
					" Size: " + list.size() + " In :" + libraryInvokeExpr.toString());
		}
	}

	/**
	 * A branch of a fork gets its own list, holding the branch's copies of the elements.
	 */
	@Override
	protected IBasicValue copy(Map<IBasicValue, IBasicValue> copies) {
		ArrayListHeapObject copy = (ArrayListHeapObject) cloneObject();
		// This object is entered in copies before its elements are copied, so the copyOf calls
		// below already find this object's copy there.
		copies.put(this, copy);
		// A fresh list of the same kind replaces whatever list the clone holds, so adding or
		// removing on one branch leaves the other branch's list untouched; LinkedListHeapObject
		// needs this list to stay a LinkedList.
		copy.list = list instanceof LinkedList ? new LinkedList<IBasicValue>() : new ArrayList<IBasicValue>();
		for (IBasicValue element : list) {
			copy.list.add(AbstractValue.copyOf(element, copies));
		}
		return copy;
	}
}
