package zendelio.util;

import java.util.List;

import zendelio.entity.BasicArrayRef;
import zendelio.entity.ContextMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.AbstractArrayHeapObject;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.numeric.AbstractNumericValue;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;

import soot.Value;
import soot.jimple.Constant;
import soot.jimple.IntConstant;

/**
 * Helpers for array accesses shared by reads and writes.
 */
public class ArrayUtil {

    /**
     * The element arrayRef (an array access, read or written) denotes. An index known to lie
     * outside a known length throws, as Java would; an index that is not tracked is a new unknown.
     */
    public static BasicArrayRef createArrayRef(ContextMessage context, AbstractArrayHeapObject arrayObject,
            Value index, Value arrayRef) throws AndrolicArrayIndexOutOfBoundException {
        IBasicValue indexValue = index instanceof Constant ? AbstractValue.getBasicConstant((Constant) index)
                : context.getLocalToObject().get(index);
        // An untracked index, or one bound to a non-number, becomes a new unknown with no
        // statement.
        if (!(indexValue instanceof AbstractNumericValue)) {
            indexValue = new BasicNumericLibraryVariable(null);
        }
        // Only a known index into an array the app made is bounds-checked. Library arrays and
        // unknown indexes pass unchecked.
        if (indexValue instanceof BasicNumericConstant && arrayObject instanceof NewArrayHeapObject) {
            List<AbstractNumericValue> lengthList = ((NewArrayHeapObject) arrayObject).getDimensionLengthList();
            int position = (int) ((BasicNumericConstant) indexValue).getConstantValue();
            // A negative index always throws, even when the length is unknown. The upper bound is
            // checked only against a known length. With length 3, index 3 throws and index 2
            // passes.
            if (position < 0 || (lengthList.get(0) instanceof BasicNumericConstant
                    && position >= (int) ((BasicNumericConstant) lengthList.get(0)).getConstantValue())) {
                throw new AndrolicArrayIndexOutOfBoundException("index: " + position + " length: "
                        + lengthList.get(0) + " In :" + arrayRef);
            }
            // Keys are int constants, so a long or char index reaches the same element.
            indexValue = new BasicNumericConstant(IntConstant.v(position));
        }
        return new BasicArrayRef((AbstractNumericValue) indexValue);
    }
}
