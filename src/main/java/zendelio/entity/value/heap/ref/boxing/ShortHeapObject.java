package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;

/**
 * @see java.lang.Short
 */
public class ShortHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 装箱对象的内容值
	 */
	public ShortHeapObject(AssignStmt initStmt, short value) {
		// The short is widened to an int constant, so -2 is stored as IntConstant -2, sign kept.
		super(initStmt, new BasicNumericConstant(IntConstant.v(value)));
	}
	
	/**
	 * @param initStmt 实例化的语句
	 */
	public ShortHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
