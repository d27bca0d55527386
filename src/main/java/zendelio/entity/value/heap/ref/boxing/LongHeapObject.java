package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.LongConstant;

/**
 * @see java.lang.Long
 */
public class LongHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 装箱对象的内容值
	 */
	public LongHeapObject(AssignStmt initStmt, long value) {
		// The long is stored as a LongConstant, keeping the full 64-bit range.
		super(initStmt, new BasicNumericConstant(LongConstant.v(value)));
	}
	
	/**
	 * @param initStmt 实例化的语句
	 */
	public LongHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
