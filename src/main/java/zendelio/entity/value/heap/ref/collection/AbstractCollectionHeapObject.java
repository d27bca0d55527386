package zendelio.entity.value.heap.ref.collection;

import zendelio.entity.value.heap.ref.NewRefHeapObject;

import soot.jimple.Stmt;

/**
 * @see java.util.List
 * @see java.util.Set
 * @see java.util.Queue
 */
public abstract class AbstractCollectionHeapObject extends NewRefHeapObject 
{
	/**
	 * @param initStatement 实例化的语句
	 */
	public AbstractCollectionHeapObject(Stmt initStatement) {
		// Only passes the creating statement up; concrete collections hold their own storage.
		super(initStatement);
	}
}
