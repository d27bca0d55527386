package zendelio.entity.value.heap.ref;

import soot.Type;
import soot.jimple.AssignStmt;

/**
 * An unknown object: a library result or an entry parameter. Its fields are unknown.
 */
public class LibraryRefHeapObject extends AbstractRefHeapObject {

    /**
     * The type is the declared type of the right side, e.g. a call's return type.
     */
    public LibraryRefHeapObject(AssignStmt stmt) {
        super(getMadeType(stmt));
    }

    /**
     * Used with a null stmt for entry parameters.
     */
    public LibraryRefHeapObject(AssignStmt stmt, Type type) {
        super(type);
    }
}
