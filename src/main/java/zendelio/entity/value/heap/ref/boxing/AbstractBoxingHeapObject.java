package zendelio.entity.value.heap.ref.boxing;


import java.util.Map;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.NewRefHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.RefType;
import soot.Type;
import soot.jimple.AssignStmt;

/**
 * @see java.lang.Byte
 * @see java.lang.Boolean
 * @see java.lang.Character
 * @see java.lang.Short
 * @see java.lang.Integer
 * @see java.lang.Long
 * @see java.lang.Float
 * @see java.lang.Double
 */
public abstract class AbstractBoxingHeapObject extends NewRefHeapObject
{
	/** 装箱对象的内容值. */
	BasicNumericConstant value = null;

	/**
	 * @param initStmt 实例化的语句
	 * @param value 装箱对象的内容值
	 */
	public AbstractBoxingHeapObject(AssignStmt initStmt, BasicNumericConstant value) {
		// setValue runs after super, so a subclass override of setValue sees an initialised heap
		// object.
		super(initStmt);
		setValue(value);
	}

	/**
	 * 
	 * @param initStmt 实例化的语句
	 */
	public AbstractBoxingHeapObject(AssignStmt initStmt) {
		// This constructor leaves value null until setValue is called, so getValue callers must
		// handle null.
		super(initStmt);
	}

	public BasicNumericConstant getValue() {
		return value;
	}

	public void setValue(BasicNumericConstant value) {
		this.value = value;
	}

	/**
	 * The box's own class, named as its model is (IntegerHeapObject: java.lang.Integer), also where
	 * the call that made it returns Object, as Array.get does.
	 */
	@Override
	public Type getType() {
		return RefType.v("java.lang." + getClass().getSimpleName().replace("HeapObject", ""));
	}

	/**
	 * A branch of a fork gets its own box, so that setting its value stays on that branch.
	 */
	@Override
	protected IBasicValue copy(Map<IBasicValue, IBasicValue> copies) {
		AbstractValue copy = cloneObject();
		copies.put(this, copy);
		return copy;
	}
}
