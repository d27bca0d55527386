package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;

/**
 * @see java.lang.Character
 */
public class CharacterHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 装箱对象的内容值
	 */
	public CharacterHeapObject(AssignStmt initStmt, char value) {
		// The char is widened to its unsigned code as an int constant, so 'A' is stored as 65.
		super(initStmt, new BasicNumericConstant(IntConstant.v(value)));
	}

	/**
	 * @param initStmt 实例化的语句
	 */
	public CharacterHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
