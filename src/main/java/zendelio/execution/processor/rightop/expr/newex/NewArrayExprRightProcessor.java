/*
 * Evaluates a one-dimensional new-array expression to a heap array object. The configured array
 * processor is tried first. When it returns null, a NewArrayHeapObject is built from the statement
 * and a single-entry list holding the array length.
 */
package zendelio.execution.processor.rightop.expr.newex;

import java.util.ArrayList;
import java.util.List;

import zendelio.config.SymbolicConfiguration;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.numeric.AbstractNumericValue;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.ArithmeticConstant;
import soot.jimple.AssignStmt;
import soot.jimple.NewArrayExpr;
import soot.jimple.NumericConstant;

public class NewArrayExprRightProcessor implements IRightOpProcessor {

    private static NewArrayExprRightProcessor processor =null;

    private NewArrayExprRightProcessor(){}

    public static NewArrayExprRightProcessor v(){
        if(processor == null){
            processor = new NewArrayExprRightProcessor();
        }
        return processor;
    }


    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {

        // The configured processor takes priority; the default construction below runs only if it
        // returns null.
        // 创建数组对象
        IBasicValue result = SymbolicConfiguration.getNewArrayExprProcessor().getNewArrayHeapObject(stmt,(NewArrayExpr)rightOp, context, globalMessage);

        // 如果创建成功,返回结果
        if(result != null)return result;

        // 获取数组长度操作数
        Value size = ((NewArrayExpr) stmt.getRightOp()).getSize();
        // The list always holds exactly one length, because a NewArrayExpr has one size operand.
        List<AbstractNumericValue> lengthList = new ArrayList<>();

        // 存储构造数组的长度
        if(size instanceof ArithmeticConstant){
            // Example: new int[3] stores a BasicNumericConstant of 3.
            lengthList.add(new BasicNumericConstant((NumericConstant) size));
        }else{
            // A local size, as in new int[n], stores the numeric value currently mapped to n; the
            // cast requires that value to be an AbstractNumericValue.
            lengthList.add((AbstractNumericValue) context.getLocalToObject().get(size));
        }

        return new NewArrayHeapObject(stmt, lengthList);
    }

}
