/*
 * Handles assignment statements during symbolic execution and decides for each one whether to
 * evaluate it now or to run other code first. When the right side touches a class that
 * ICFGProcessor says still needs loading, or calls a method that should be entered, process does
 * nothing. getSuccedUnit then returns the heads of that initializer or callee. Otherwise process
 * passes the assignment to a left-operand processor chosen by LeftOpProcessorFactory.
 * getSuccedUnit then clears the context's process flag and current statement and follows the
 * method's control flow graph. Both methods apply the same two checks.
 */
package zendelio.execution.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import zendelio.config.SymbolicConfiguration;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.entity.SymbolicValueProcessException;
import zendelio.execution.processor.interprocedure.ICFGProcessor;
import zendelio.execution.processor.leftop.ILeftOpProcessor;
import zendelio.execution.processor.leftop.LeftOpProcessorFactory;

import soot.SootClass;
import soot.Unit;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.NewExpr;
import soot.jimple.StaticFieldRef;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;

public class AssignStmtProcessor extends AbstractStmtProcessor {

	/**
	 * One shared instance, created when the class loads and returned by v(). The private
	 * constructor keeps it the only one.
	 */
	private static AssignStmtProcessor processor = new AssignStmtProcessor();

	private AssignStmtProcessor() {

	}

	public static AssignStmtProcessor v() {
		return processor;
	}

	@Override
	public void process(Stmt currentStmt, ContextMessage context,
			GlobalMessage globalMessage) throws NoSuchMethodException,
			SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			ClassNotFoundException, CloneNotSupportedException, AbstractAndrolicException {
		Value leftOp = ((AssignStmt) currentStmt).getLeftOp();
		Value rightOp = ((AssignStmt) currentStmt).getRightOp();

		// When the context's process flag is set, canProcessInvokeExpr returns true. This lets an
		// assignment whose call was redirected be evaluated once that flag is set.
		if (!isClassNeedLoad(rightOp, context, globalMessage)
                && canProcessInvokeExpr(rightOp, context, globalMessage)) {
			ILeftOpProcessor processor = LeftOpProcessorFactory
					.getLeftOpProcessor(leftOp);
			processor.process((AssignStmt) currentStmt, leftOp, rightOp,
					context, globalMessage);
		}
	}

	/**
	 * True only when the right side names a class through a static call, a new expression or a
	 * static field, and ICFGProcessor reports that class as needing loading. Any other right side
	 * gives false.
	 */
	private boolean isClassNeedLoad(Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
		SootClass classUnderLoad = getClassInRightOp(rightOp);
		if(classUnderLoad!=null&&ICFGProcessor.isClassNeedLoad(classUnderLoad,globalMessage)){
		    return true;
        }
		return false;
	}

	/**
	 * Returns the class whose static initialization the right side can trigger. That is the
	 * declaring class of a static call or static field, or the instantiated class of a new
	 * expression. Anything else, such as locals, constants or instance calls, gives null.
	 */
	private SootClass getClassInRightOp(Value rightOp){
		if (rightOp instanceof StaticInvokeExpr) {
			return ((StaticInvokeExpr) rightOp).getMethod()
					.getDeclaringClass();
		} else if (rightOp instanceof NewExpr) {
			return ((NewExpr) rightOp).getBaseType().getSootClass();
		} else if (rightOp instanceof StaticFieldRef) {
			return ((StaticFieldRef) rightOp).getField().getDeclaringClass();
		}
		return null;
	}

	/**
	 * The test is inverted: it returns false, meaning the callee must be entered, only when every
	 * condition holds. The right side must be a call with an active body. The context stack must
	 * be below max_context_depth. The process flag must be clear. The global message must allow
	 * unfolding the target. The configured judge must want inter-procedural analysis. The
	 * conditions stop at the first false one, so getInvokedMethod and the judge run only for calls
	 * that have an active body. A right side that is not a call returns true.
	 */
	private boolean canProcessInvokeExpr(Value rightOp,
			ContextMessage context, GlobalMessage globalMessage) {
		if (rightOp instanceof InvokeExpr
				&& ICFGProcessor.hasActiveBody((InvokeExpr) rightOp, context) 
				&& globalMessage.getContextStack().size() < SymbolicConfiguration.max_context_depth()
				&& !context.isProcess()
				&& globalMessage.canUnfoldMethod(ICFGProcessor.getInvokedMethod((InvokeExpr) rightOp, context))
				&& SymbolicConfiguration.getInterProceduralJudge()
						.isNeedInterProceduralAnalysis((InvokeExpr) rightOp,context,globalMessage))
			return false;
		return true;
	}

	public List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) throws SymbolicValueProcessException {
		Value rightOp = ((AssignStmt) currentStmt).getRightOp();
		// Static initialization is checked first. A static call into a class that still needs
		// loading therefore runs that class's initializer before the callee itself is considered.
		if (isClassNeedLoad(rightOp,context,globalMessage)) {
			return ICFGProcessor.getHeadsOfClinitMethod(getClassInRightOp(rightOp),
					currentStmt, context, globalMessage);
		} else if (!canProcessInvokeExpr(rightOp, context, globalMessage)) {
			return ICFGProcessor.getHeadsOfInvokeExpr(currentStmt, context, globalMessage);
		} else {
			context.setProcess(false);
			context.setCurrentStmt(null);
			return context.getControlFlowGraph().getSuccsOf(currentStmt);
		}
	}
    
}
