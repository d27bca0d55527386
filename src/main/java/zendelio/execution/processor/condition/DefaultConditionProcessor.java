package zendelio.execution.processor.condition;

import zendelio.entity.ContextMessage;
import zendelio.entity.value.IBasicConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.heap.ref.NewRefHeapObject;
import zendelio.execution.processor.rightop.IRightOpProcessor;
import zendelio.execution.processor.rightop.expr.BinopExprRightProcessor;

import soot.jimple.ConditionExpr;
import soot.jimple.Constant;
import soot.jimple.IntConstant;
import soot.jimple.NeExpr;

/**
 * Decides a condition when both operands are constants (numbers, strings, class literals, null),
 * are the same value, or are distinct objects the app made (or one such object and a constant).
 * Anything involving an unknown or untracked value is UNKNOWN.
 */
public class DefaultConditionProcessor implements IConditionProcessor {

    private static DefaultConditionProcessor processor = null;

    private DefaultConditionProcessor(){}

    public static DefaultConditionProcessor v(){
        if(processor == null){
            processor = new DefaultConditionProcessor();
        }
        return processor;
    }

    @Override
    public ConditionValue isConditionSatisfied(ConditionExpr conditionExpr, ContextMessage context) {
        IBasicValue value1 = IRightOpProcessor.getImmediateValue(conditionExpr.getOp1(), context);
        IBasicValue value2 = IRightOpProcessor.getImmediateValue(conditionExpr.getOp2(), context);
        // null means an operand has no tracked value, so neither branch can be ruled out.
        if(value1 == null || value2 == null){
            return ConditionValue.UNKNOWN;
        }
        // This is an identity test, not equals. Two equal constants are decided by the constant
        // case below.
        if(value1 == value2){
            // x op x holds exactly when 0 op 0 does, even for an unknown x.
            return evaluate(conditionExpr, IntConstant.v(0), IntConstant.v(0));
        }
        if(value1 instanceof IBasicConstant && value2 instanceof IBasicConstant){
            return evaluate(conditionExpr, ((IBasicConstant) value1).getConstantObject(),
                    ((IBasicConstant) value2).getConstantObject());
        }
        // A fresh object differs from every other value; only == and != compare references.
        if((isMadeByApp(value1) || value1 instanceof IBasicConstant)
                && (isMadeByApp(value2) || value2 instanceof IBasicConstant)){
            // Only distinct values get here, and at least one is an app-made object. For example,
            // fresh != null is TRUE and fresh == null is FALSE.
            return conditionExpr instanceof NeExpr ? ConditionValue.TRUE : ConditionValue.FALSE;
        }
        return ConditionValue.UNKNOWN;
    }

    private boolean isMadeByApp(IBasicValue value) {
        // Any other reference value may alias another, so comparisons with it stay UNKNOWN.
        return value instanceof NewRefHeapObject || value instanceof NewArrayHeapObject;
    }

    private ConditionValue evaluate(ConditionExpr conditionExpr, Constant op1, Constant op2) {
        Constant result = BinopExprRightProcessor.evaluate(conditionExpr, op1, op2);
        if(result == null){
            return ConditionValue.UNKNOWN;
        }
        // A condition that holds evaluates to IntConstant 1. For example, 3 < 5 gives TRUE and 5 <
        // 3 gives FALSE.
        return IntConstant.v(1).equals(result) ? ConditionValue.TRUE : ConditionValue.FALSE;
    }
}
