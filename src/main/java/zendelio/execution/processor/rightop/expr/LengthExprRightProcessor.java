/*
 * Evaluates the right side of an assignment whose value is an array's length. The array operand is
 * looked up in the current frame's local-to-value map. A null array raises the analysis's
 * null-pointer exception. An array the app created with new yields the first entry of its
 * dimension-length list. Anything else yields a fresh unknown number tied to this statement.
 */
package zendelio.execution.processor.rightop.expr;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.LengthExpr;

/**
 * Reads the length an array was made with; the length of an unknown array is a new unknown number.
 */
public class LengthExprRightProcessor implements IRightOpProcessor {

    private static LengthExprRightProcessor processor = null;

    private LengthExprRightProcessor(){}

    public static LengthExprRightProcessor v(){
        if(processor == null){
            processor = new LengthExprRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) throws AndrolicNullPointerException {
        Value arrayLocal = ((LengthExpr) rightOp).getOp();
        IBasicValue arrayObject = context.getLocalToObject().get(arrayLocal);
        if(arrayObject instanceof BasicNullConstant){
            throw new AndrolicNullPointerException(arrayLocal);
        }
        // Only the outer dimension counts: for new int[2][3], the length read is entry 0, the 2. A
        // null entry, like an array not made by new, falls through to a fresh unknown.
        if(arrayObject instanceof NewArrayHeapObject
                && ((NewArrayHeapObject) arrayObject).getDimensionLengthList().get(0) != null){
            return ((NewArrayHeapObject) arrayObject).getDimensionLengthList().get(0);
        }
        return new BasicNumericLibraryVariable(stmt);
    }
}
