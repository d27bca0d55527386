package zendelio.entity.value;

import soot.jimple.Constant;

/**
 * A value known exactly: the Soot constant it stands for can be handed to reflection.
 */
public interface IBasicConstant extends IBasicValue {
    /**
     * For BasicNullConstant this is Soot's NullConstant.
     */
    Constant getConstantObject();
}
