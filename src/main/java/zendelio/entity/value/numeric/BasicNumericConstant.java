package zendelio.entity.value.numeric;

import zendelio.entity.value.IBasicConstant;

import soot.jimple.Constant;
import soot.jimple.DoubleConstant;
import soot.jimple.FloatConstant;
import soot.jimple.IntConstant;
import soot.jimple.LongConstant;
import soot.jimple.NumericConstant;

/**
 * A known primitive value; booleans and chars are IntConstants as in Jimple. Equal by value and
 * kind: 1 and 1L differ.
 */
public class BasicNumericConstant extends AbstractNumericValue implements IBasicConstant {

    private NumericConstant numericValue;

    public BasicNumericConstant(NumericConstant numericValue) {
        this.numericValue = numericValue;
    }

    public NumericConstant getNumericValue() {
        return numericValue;
    }

    /**
     * The value as a primitive number, for callers that cast it, e.g. (int).
     */
    public double getConstantValue() {
        // Any kind other than int, long or float is taken to be a DoubleConstant. For example,
        // IntConstant 7 gives 7.0.
        if (numericValue instanceof IntConstant) {
            return ((IntConstant) numericValue).value;
        } else if (numericValue instanceof LongConstant) {
            return ((LongConstant) numericValue).value;
        } else if (numericValue instanceof FloatConstant) {
            return ((FloatConstant) numericValue).value;
        }
        return ((DoubleConstant) numericValue).value;
    }

    @Override
    public Constant getConstantObject() {
        return numericValue;
    }

    @Override
    public boolean equals(Object o) {
        // Soot's constant equals checks the kind as well as the value, so IntConstant 1 never
        // equals LongConstant 1.
        return o instanceof BasicNumericConstant && numericValue.equals(((BasicNumericConstant) o).numericValue);
    }

    @Override
    public int hashCode() {
        // This keeps to equals: both defer to the wrapped constant.
        return numericValue.hashCode();
    }

    @Override
    public String toString() {
        return numericValue.toString();
    }
}
