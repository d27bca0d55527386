/*
 * Wraps a Soot string literal as an exactly known value, compared by its text rather than by
 * object identity.
 */
package zendelio.entity.value.string;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicConstant;

import soot.jimple.Constant;
import soot.jimple.StringConstant;

/**
 * A known string; equal by its text.
 */
public class BasicStringConstant extends AbstractValue implements IBasicConstant {

    private StringConstant stringConstant;

    public BasicStringConstant(StringConstant stringConstant) {
        this.stringConstant = stringConstant;
    }

    @Override
    public Constant getConstantObject() {
        return stringConstant;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both go through the StringConstant, so wrappers of equal text land
        // in the same hash bucket and match as keys.
        return o instanceof BasicStringConstant && stringConstant.equals(((BasicStringConstant) o).stringConstant);
    }

    @Override
    public int hashCode() {
        return stringConstant.hashCode();
    }

    @Override
    public String toString() {
        return stringConstant.toString();
    }
}
