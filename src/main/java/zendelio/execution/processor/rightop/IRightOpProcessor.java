package zendelio.execution.processor.rightop;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.exception.AbstractAndrolicException;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.Constant;

/**
 * Evaluates the right operand of an assignment to the value the left operand receives.
 */
public interface IRightOpProcessor {

    /**
     * May return null, as for a local that is not tracked; callers bind whatever is returned to
     * the left operand.
     */
    IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException, CloneNotSupportedException, AbstractAndrolicException;

    /**
     * The value of an operand that is a local or a constant; null for a local that is not tracked.
     */
    static IBasicValue getImmediateValue(Value op, ContextMessage context) {
        // A constant is wrapped anew on each call. Anything that is neither a constant nor a
        // tracked local gives null.
        return op instanceof Constant ? AbstractValue.getBasicConstant((Constant) op) : context.getLocalToObject().get(op);
    }
}
