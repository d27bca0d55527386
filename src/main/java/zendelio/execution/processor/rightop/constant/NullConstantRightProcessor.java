/*
 * Maps a null-constant right operand to the shared BasicNullConstant value through one lazily
 * created processor instance.
 */
package zendelio.execution.processor.rightop.constant;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;

public class NullConstantRightProcessor implements IRightOpProcessor {

    private static NullConstantRightProcessor processor =null;

    private NullConstantRightProcessor(){}
    
    /**
     * Creates the processor on first use and reuses it afterwards.
     */
    public static NullConstantRightProcessor v(){
        if(processor == null){
            processor = new NullConstantRightProcessor();
        }
        return processor;
    }


    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        // Every argument is ignored. Returning the single shared null value lets other processors
        // detect null with an instanceof check on BasicNullConstant.
        return BasicNullConstant.v();
    }
}
