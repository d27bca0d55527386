package zendelio.entity.value.heap.ref;

import soot.jimple.Stmt;

/**
 * An object the app made, or a library result the analysis models (a box); its fields read as
 * Java's defaults until written.
 */
public class NewRefHeapObject extends AbstractRefHeapObject {

    private Stmt initStatement;

    public NewRefHeapObject(Stmt initStatement) {
        // The type is read from the statement before this object exists, so the helper must be
        // static.
        super(getMadeType(initStatement));
        this.initStatement = initStatement;
    }

    public Stmt getInitStatement() {
        return initStatement;
    }
}
