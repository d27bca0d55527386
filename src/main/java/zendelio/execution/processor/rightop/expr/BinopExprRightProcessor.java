package zendelio.execution.processor.rightop.expr;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.BinopExpr;
import soot.jimple.Constant;
import soot.jimple.NumericConstant;
import soot.jimple.toolkits.scalar.Evaluator;

/**
 * Computes arithmetic, bitwise, shift and compare operations on two known numbers; any other
 * operation gives a new unknown number.
 */
public class BinopExprRightProcessor implements IRightOpProcessor {

    private static BinopExprRightProcessor processor = null;

    private BinopExprRightProcessor(){}

    public static BinopExprRightProcessor v(){
        if(processor == null){
            processor = new BinopExprRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        BinopExpr binopExpr = (BinopExpr) rightOp;
        // Jimple operands are immediates: a local or a constant.
        IBasicValue value1 = IRightOpProcessor.getImmediateValue(binopExpr.getOp1(), context);
        IBasicValue value2 = IRightOpProcessor.getImmediateValue(binopExpr.getOp2(), context);
        // Both must be known numbers. A comparison of references, such as x == null, never matches
        // here and gives an unknown int.
        if(value1 instanceof BasicNumericConstant && value2 instanceof BasicNumericConstant){
            Constant result = evaluate(binopExpr, ((BasicNumericConstant) value1).getNumericValue(),
                    ((BasicNumericConstant) value2).getNumericValue());
            // A null from evaluate, such as after a division by zero, also ends in an unknown
            // number.
            if(result instanceof NumericConstant){
                return new BasicNumericConstant((NumericConstant) result);
            }
        }
        // The unknown result is tied to this statement.
        return new BasicNumericLibraryVariable(stmt);
    }

    /**
     * What binopExpr gives with the constants op1 and op2 in place of its operands, by Soot's
     * constant arithmetic (a comparison gives the int 1 or 0). Null when that cannot tell: an
     * integer division by zero, or operand kinds the operation does not take.
     */
    public static Constant evaluate(BinopExpr binopExpr, Constant op1, Constant op2) {
        // A clone, so the operands of the statement in the method body are left untouched.
        BinopExpr constantExpr = (BinopExpr) binopExpr.clone();
        constantExpr.setOp1(op1);
        constantExpr.setOp2(op2);
        try {
            return (Constant) Evaluator.getConstantValueOf(constantExpr);
        } catch (IllegalArgumentException | ClassCastException e) {
            return null;
        }
    }
}
