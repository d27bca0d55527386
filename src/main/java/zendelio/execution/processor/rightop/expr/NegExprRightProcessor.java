/*
 * Computes a unary minus on the right of an assignment. The operand, a local or a constant, is
 * resolved against the current context through IRightOpProcessor.getImmediateValue. A known
 * numeric constant is negated into a new constant. Any other operand yields a new unknown number
 * created for this statement.
 */
package zendelio.execution.processor.rightop.expr;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.NegExpr;

/**
 * Negates a known number; the negation of an unknown one is a new unknown number.
 */
public class NegExprRightProcessor implements IRightOpProcessor {

    private static NegExprRightProcessor processor = null;

    private NegExprRightProcessor(){}

    public static NegExprRightProcessor v(){
        if(processor == null){
            processor = new NegExprRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        IBasicValue value = IRightOpProcessor.getImmediateValue(((NegExpr) rightOp).getOp(), context);
        // An operand known to be 17 gives a constant -17, which is how -i < 0 holds on one path in
        // the sample arithmetic check.
        if(value instanceof BasicNumericConstant){
            return new BasicNumericConstant(((BasicNumericConstant) value).getNumericValue().negate());
        }
        return new BasicNumericLibraryVariable(stmt);
    }
}
