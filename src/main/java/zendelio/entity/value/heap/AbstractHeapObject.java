package zendelio.entity.value.heap;

import zendelio.entity.value.AbstractValue;

import soot.Type;
import soot.jimple.AssignStmt;
import soot.jimple.Stmt;

/**
 * An object or array; equal only to itself.
 */
public abstract class AbstractHeapObject extends AbstractValue {

    private Type type;

    /**
     * The type is fixed at construction and never changes.
     */
    public AbstractHeapObject(Type type) {
        this.type = type;
    }

    /**
     * The runtime class of an object, the array type of an array.
     */
    public Type getType() {
        return type;
    }

    /**
     * The type of what stmt makes: the class of a new, the array type of a newarray, the return
     * type of a call.
     */
    protected static Type getMadeType(Stmt stmt) {
        // Throws ClassCastException if stmt is not an assignment. For a call, this is the declared
        // return type, not the runtime one.
        return ((AssignStmt) stmt).getRightOp().getType();
    }
}
