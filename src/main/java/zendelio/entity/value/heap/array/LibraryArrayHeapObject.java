package zendelio.entity.value.heap.array;

import soot.ArrayType;
import soot.jimple.AssignStmt;

/**
 * An unknown array: a library result or an entry parameter. Its length and elements are unknown.
 */
public class LibraryArrayHeapObject extends AbstractArrayHeapObject {

    /**
     * The right side of stmt must have an array type, or the cast throws.
     */
    public LibraryArrayHeapObject(AssignStmt stmt, int dimensions) {
        super((ArrayType) getMadeType(stmt));
    }

    /**
     * stmt may be null here, for an entry value, since the type is given directly.
     */
    public LibraryArrayHeapObject(AssignStmt stmt, ArrayType type) {
        super(type);
    }
}
