/*
 * Produces the value of a method call on the right of an assignment. If an instance call's
 * receiver local currently holds the null constant, the analysis's own null-pointer exception is
 * raised before anything else. Four tests must all hold for the return value to be taken from the
 * global message: the callee has a body, the context stack is below the configured depth, the
 * global message allows unfolding the callee, and the configured judge asks for interprocedural
 * analysis. Otherwise the configured library processor models the call.
 */
package zendelio.execution.processor.rightop.expr;

import java.lang.reflect.InvocationTargetException;

import zendelio.config.SymbolicConfiguration;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.execution.processor.interprocedure.ICFGProcessor;
import zendelio.execution.processor.library.proxy.AbstractProxyLibraryInvocationProcessor;
import zendelio.execution.processor.library.proxy.CustomProxyLibraryInvocationProcessor;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;

public class InvokeExprRightProcessor implements IRightOpProcessor {


    private static InvokeExprRightProcessor processor =null;

    private InvokeExprRightProcessor(){}

    public static InvokeExprRightProcessor v(){
        if(processor == null){
            processor = new InvokeExprRightProcessor();
        }
        return processor;
    }



    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException, CloneNotSupportedException, AbstractAndrolicException {

        // 检查实例方法调用的基本变量引用的值是否为空
        if(rightOp instanceof InstanceInvokeExpr){
            // Only a receiver mapped to the BasicNullConstant throws; any other stored value lets
            // the call proceed.
            IBasicValue baseValue = context.getLocalToObject().get(((InstanceInvokeExpr) rightOp).getBase());
            if(baseValue instanceof BasicNullConstant){
                // 如果是空引用异常,抛出空引用异常
                throw new AndrolicNullPointerException(((InstanceInvokeExpr) rightOp).getBase());
            }
        }

        // 检查方法是否有方法体且需要进行过程间分析
        // 若都满足 则具备过程间分析条件, 否则就沟通本地库
        if(ICFGProcessor.hasActiveBody((InvokeExpr) rightOp, context) &&
                globalMessage.getContextStack().size() < SymbolicConfiguration.max_context_depth() &&
                globalMessage.canUnfoldMethod(ICFGProcessor.getInvokedMethod((InvokeExpr) rightOp, context))
                && SymbolicConfiguration.getInterProceduralJudge().isNeedInterProceduralAnalysis((InvokeExpr)rightOp,context,globalMessage)){
            // The four tests short-circuit from left to right, so getInvokedMethod runs only for
            // callees that have a body. Example: with a maximum depth of 5 and five frames on the
            // context stack, the depth test fails and the library branch is taken. In this branch
            // the value is read rather than computed, so the callee's result must already be
            // stored in the global message before this method runs.
            IBasicValue returnValue = globalMessage.getReturnValue();
            // 完成过程间调用后，需要将globalMessage.returnvalue 重设为空，以免被后续操作影响
            globalMessage.setReturnValue(null);
            return returnValue;
        }else {
            // 拿到本地库处理器实例类, 选择拿到的类型为外部实现的处理器类
            AbstractProxyLibraryInvocationProcessor processor = CustomProxyLibraryInvocationProcessor.v(SymbolicConfiguration.getLibraryInvocationProcessor());
            // The processor is resolved from the configured library setting on each call and
            // receives the full statement along with the call expression.
            return processor.getLibraryInvocationReturnValue(stmt, (InvokeExpr) rightOp, context, globalMessage);
        }

    }
}
