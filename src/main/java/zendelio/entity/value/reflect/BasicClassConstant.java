/*
 * Wraps a Soot class literal as an exactly known value whose identity is the class it names, so
 * equal literals can share map keys.
 */
package zendelio.entity.value.reflect;

import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicConstant;

import soot.jimple.Constant;
import soot.jimple.ClassConstant;

/**
 * A class literal; equal by the class it names.
 */
public class BasicClassConstant extends AbstractValue implements IBasicConstant {

    private ClassConstant classConstant;

    public BasicClassConstant(ClassConstant classConstant) {
        this.classConstant = classConstant;
    }

    @Override
    public Constant getConstantObject() {
        return classConstant;
    }

    @Override
    public boolean equals(Object o) {
        // Delegates to Soot's ClassConstant equality, so two wrappers made from separate literals
        // of the same class are equal; a value of any other kind never is.
        return o instanceof BasicClassConstant && classConstant.equals(((BasicClassConstant) o).classConstant);
    }

    @Override
    public int hashCode() {
        return classConstant.hashCode();
    }

    @Override
    public String toString() {
        return classConstant.toString();
    }
}
