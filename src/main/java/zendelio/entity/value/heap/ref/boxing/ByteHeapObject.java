package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;

/**
 * @see java.lang.Byte
 */
public class ByteHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 字节的数值
	 */
	public ByteHeapObject(AssignStmt initStmt, byte value) {
		// The byte is widened to an int constant, so -1 is stored as IntConstant -1, sign kept.
		super(initStmt, new BasicNumericConstant(IntConstant.v(value)));
	}

	/**
	 * @param initStmt 实例化的语句
	 */
	public ByteHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
