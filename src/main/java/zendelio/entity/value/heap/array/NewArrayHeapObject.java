package zendelio.entity.value.heap.array;

import java.util.List;

import zendelio.entity.value.numeric.AbstractNumericValue;

import soot.ArrayType;
import soot.jimple.AssignStmt;

/**
 * An array the app made; its elements read as Java's defaults until written.
 */
public class NewArrayHeapObject extends AbstractArrayHeapObject {

    /**
     * Held as given, not copied.
     */
    private List<AbstractNumericValue> dimensionLengthList;

    public NewArrayHeapObject(AssignStmt stmt, List<AbstractNumericValue> dimensionLengthList) {
        // For new int[2][3] the type is int[][], and the list holds 2, then 3.
        this(stmt, (ArrayType) getMadeType(stmt), dimensionLengthList);
    }

    /**
     * For an array made by a library call, whose type the statement does not tell.
     */
    public NewArrayHeapObject(AssignStmt stmt, ArrayType type, List<AbstractNumericValue> dimensionLengthList) {
        super(type);
        this.dimensionLengthList = dimensionLengthList;
    }

    /**
     * The length of each dimension made, outermost first.
     */
    public List<AbstractNumericValue> getDimensionLengthList() {
        return dimensionLengthList;
    }
}
