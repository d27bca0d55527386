/*
 * Wraps a string literal on the right of a Jimple assignment in a BasicStringConstant, using one
 * lazily created processor instance.
 */
package zendelio.execution.processor.rightop.constant;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.StringConstant;

public class StringConstantRightProcessor implements IRightOpProcessor {

    private static StringConstantRightProcessor processor =null;

    private StringConstantRightProcessor(){}

    /**
     * The first call builds the instance; later calls return it unchanged.
     */
    public static StringConstantRightProcessor v(){
        if(processor == null){
            processor = new StringConstantRightProcessor();
        }
        return processor;
    }

    /**
     * Only StringConstant operands may reach here, because the cast is unchecked; the statement,
     * context and global message play no part.
     */
    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        // StringConstant (字符串常量)转化成 BasicStringConstant
        return new BasicStringConstant((StringConstant) rightOp);
    }
}
