/*
 * Turns a class-literal right operand of a Jimple assignment into the analysis's
 * BasicClassConstant value, handing callers one lazily created shared processor instance.
 */
package zendelio.execution.processor.rightop.constant;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.reflect.BasicClassConstant;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.ClassConstant;

public class ClassConstantRightProcessor implements IRightOpProcessor {

    private static ClassConstantRightProcessor processor =null;

    private ClassConstantRightProcessor(){}

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ClassConstantRightProcessor v(){
        if(processor == null){
            processor = new ClassConstantRightProcessor();
        }
        return processor;
    }


    /**
     * The cast is unchecked, so callers must route only ClassConstant operands here, or a
     * ClassCastException follows; the statement, context and global message are ignored.
     */
    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        // 将字节码中类类型常量 (Class.class)转换成具体的 BasicClassConstant 类型
        return new BasicClassConstant((ClassConstant) rightOp);
    }
}
