package zendelio.execution.processor.rightop.ref;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;

/**
 * Reads the value bound to a local in the current frame; null when the local is not tracked.
 */
public class LocalRightProcessor implements IRightOpProcessor {

    private static LocalRightProcessor processor = null;

    private LocalRightProcessor(){}

    public static LocalRightProcessor v(){
        if(processor == null){
            processor = new LocalRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        // The bound object itself is returned, so both locals alias one heap object, as in Java.
        return context.getLocalToObject().get(rightOp);
    }
}
