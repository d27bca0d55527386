package zendelio.entity.value.numeric;

import soot.jimple.AssignStmt;

/**
 * An unknown primitive value, made by stmt (null for an entry parameter); equal only to itself.
 */
public class BasicNumericLibraryVariable extends AbstractNumericValue {

    private AssignStmt stmt;

    public BasicNumericLibraryVariable(AssignStmt stmt) {
        this.stmt = stmt;
    }

    @Override
    public String toString() {
        // stmt is null for an entry parameter, which prints as unknown(null).
        return "unknown(" + stmt + ")";
    }
}
