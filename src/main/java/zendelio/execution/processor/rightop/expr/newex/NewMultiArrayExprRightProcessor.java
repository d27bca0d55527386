/*
 * Handles right operands that allocate multidimensional arrays, served through a lazily created
 * shared instance. Callers receive no heap value for these assignments.
 */
package zendelio.execution.processor.rightop.expr.newex;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.NewMultiArrayExpr;

public class NewMultiArrayExprRightProcessor implements IRightOpProcessor {


    private static NewMultiArrayExprRightProcessor processor =null;

    private NewMultiArrayExprRightProcessor(){}

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static NewMultiArrayExprRightProcessor v(){
        if(processor == null){
            processor = new NewMultiArrayExprRightProcessor();
        }
        return processor;
    }


    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context , GlobalMessage globalMessage) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException {
        // The cast requires a NewMultiArrayExpr. The count printed is the number of size operands
        // in the expression, which can be fewer than the array type's dimensions. Example: new
        // int[2][3] gives 2, while new int[2][] gives 1.
        NewMultiArrayExpr nmae = (NewMultiArrayExpr) rightOp;

        // 多维数组尚未建模, 仅打印维数并返回空
        System.out.println(nmae.getSizeCount());

        return null;
    }
}
