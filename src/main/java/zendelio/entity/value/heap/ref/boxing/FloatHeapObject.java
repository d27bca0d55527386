package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.FloatConstant;

/**
 * @see java.lang.Float
 */
public class FloatHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 装箱对象的内容值
	 */
	public FloatHeapObject(AssignStmt initStmt, float value) {
		// The float is stored as a FloatConstant, not widened to a double constant.
		super(initStmt, new BasicNumericConstant(FloatConstant.v(value)));
	}
	
	/**
	 * @param initStmt 实例化的语句
	 */
	public FloatHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
