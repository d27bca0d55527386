/*
 * Wraps a numeric literal on the right of a Jimple assignment in a BasicNumericConstant, served by
 * one lazily created processor instance.
 */
package zendelio.execution.processor.rightop.constant;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.NumericConstant;

public class NumericConstantRightProcessor implements IRightOpProcessor {

    private static NumericConstantRightProcessor processor =null;

    private NumericConstantRightProcessor(){}

    /**
     * Creates the instance on the first call; every later call returns the same object.
     */
    public static NumericConstantRightProcessor v(){
        if(processor == null){
            processor = new NumericConstantRightProcessor();
        }
        return processor;
    }

    /**
     * The cast requires a NumericConstant operand, or a ClassCastException follows; the statement,
     * context and global message are not consulted.
     */
    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        //值类型常量转化为 BasicNumericConstant 类
        return new BasicNumericConstant((NumericConstant) rightOp);
    }
}
