package zendelio.entity.value;

import soot.jimple.Constant;
import soot.jimple.NullConstant;

/**
 * The null reference; one shared instance, so it may be compared with ==.
 */
public class BasicNullConstant extends AbstractValue implements IBasicConstant {

    /**
     * Made when the class loads, so v() never returns null.
     */
    private static BasicNullConstant constant = new BasicNullConstant();

    /**
     * Private, so v() gives the only instance and == comparisons hold.
     */
    private BasicNullConstant() {

    }

    public static BasicNullConstant v() {
        return constant;
    }

    @Override
    public Constant getConstantObject() {
        return NullConstant.v();
    }

    @Override
    public String toString() {
        return "null";
    }
}
