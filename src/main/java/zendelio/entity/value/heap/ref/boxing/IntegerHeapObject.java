package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;

/**
 * @see java.lang.Integer
 */
public class IntegerHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 装箱对象的内容值
	 */
	public IntegerHeapObject(AssignStmt initStmt, int value) {
		// The int is stored directly as an IntConstant with no conversion.
		super(initStmt, new BasicNumericConstant(IntConstant.v(value)));
	}
	
	/**
	 * @param initStmt 实例化的语句
	 */
	public IntegerHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
