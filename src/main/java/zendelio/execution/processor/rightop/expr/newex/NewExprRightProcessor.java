/*
 * Resolves a new expression to a heap object. The configured new-expression processor decides
 * first, and DefaultNewExprProcessor is used when it returns null.
 */
package zendelio.execution.processor.rightop.expr.newex;

import zendelio.config.SymbolicConfiguration;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.NewExpr;

public class NewExprRightProcessor implements IRightOpProcessor {
	
    private static NewExprRightProcessor processor =null;

    private NewExprRightProcessor(){}

    /**
     * Creates the single instance on the first call and reuses it afterwards.
     */
    public static NewExprRightProcessor v(){
        if(processor == null){
            processor = new NewExprRightProcessor();
        }
        return processor;
    }
    // 获取 rightOp 的值
    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        NewExpr ne = (NewExpr) rightOp;


        // Because the configured processor is consulted first, it can replace the default
        // modelling of any class, including the wrappers and collections.
        IBasicValue result = SymbolicConfiguration.getNewExprProcessor().getNewHeapObject(stmt,ne, context, globalMessage);


        if(result != null)return result;

        return DefaultNewExprProcessor.v().getNewHeapObject(stmt,ne, context, globalMessage);
    }
}
