package zendelio.entity.value.heap.ref.boxing;

import zendelio.entity.value.numeric.BasicNumericConstant;

import soot.jimple.AssignStmt;
import soot.jimple.DoubleConstant;

/**
 * @see java.lang.Double
 */
public class DoubleHeapObject extends AbstractBoxingHeapObject 
{
	/**
	 * @param initStmt 实例化的语句
	 * @param value 装箱对象的内容值
	 */
	public DoubleHeapObject(AssignStmt initStmt, double value) {
		// The double is stored as a DoubleConstant, keeping its full precision with no conversion.
		super(initStmt, new BasicNumericConstant(DoubleConstant.v(value)));
	}
	
	/**
	 * @param initStmt 实例化的语句
	 */
	public DoubleHeapObject(AssignStmt initStmt) {
		// Leaves the content value null until setValue is called.
		super(initStmt);
	}
}
