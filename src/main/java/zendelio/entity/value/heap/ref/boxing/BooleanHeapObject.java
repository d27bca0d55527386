package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;

/**
 * @see java.lang.Boolean
 */
public class BooleanHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 布尔变量的值
	 */
	public BooleanHeapObject(AssignStmt initStmt, boolean value) {
		// Booleans are stored as an int constant, true as 1 and false as 0, matching the 1/0
		// results used elsewhere.
		super(initStmt, new BasicNumericConstant(IntConstant.v(value? 1: 0)));
	}
	
	/**
	 * @param initStmt 实例化的语句
	 */
	public BooleanHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
