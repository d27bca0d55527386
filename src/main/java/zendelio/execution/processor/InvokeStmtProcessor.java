/*
 * Handles call statements whose result is discarded. process first rejects a call on a base known
 * to be null. For a target without an active body it then hands the call to the configured library
 * invocation processor, wrapped by CustomProxyLibraryInvocationProcessor. getSuccedUnit decides
 * where execution goes next: into the static initializer of a class that needs loading, into the
 * callee when inter-procedural analysis applies, or on to the next statement in the current
 * method.
 */
package zendelio.execution.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import zendelio.config.SymbolicConfiguration;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.BasicNullConstant;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.exception.entity.SymbolicValueProcessException;
import zendelio.execution.processor.interprocedure.ICFGProcessor;
import zendelio.execution.processor.library.proxy.CustomProxyLibraryInvocationProcessor;
import zendelio.execution.processor.library.proxy.ILibraryInvocationProcessor;

import soot.Unit;
import soot.Value;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;

public class InvokeStmtProcessor extends AbstractStmtProcessor {

	private static InvokeStmtProcessor processor = new InvokeStmtProcessor();

	private InvokeStmtProcessor() {

	}

	public static InvokeStmtProcessor v() {
		return processor;
	}

	@Override
	public void process(Stmt currentStmt, ContextMessage context,
			GlobalMessage globalMessage)
			throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException,
            SecurityException, AbstractAndrolicException, CloneNotSupportedException {
        assert (currentStmt instanceof InvokeStmt);
		InvokeExpr ie = currentStmt.getInvokeExpr();
		
		if(ie instanceof InstanceInvokeExpr) {
			Value baseValue = ((InstanceInvokeExpr)ie).getBase();
			// Only a base whose mapped value is a BasicNullConstant raises the error. A base
			// mapped to any other value goes on.
			if(context.getLocalToObject().get(baseValue) instanceof BasicNullConstant) {
				throw new AndrolicNullPointerException(baseValue);
			}
		}
		// A call with an active body has no effect here; getSuccedUnit decides whether its body is
		// entered.
		if (!ICFGProcessor.hasActiveBody(ie, context) ) {
			ILibraryInvocationProcessor proxyProcessor = CustomProxyLibraryInvocationProcessor.v(SymbolicConfiguration.getLibraryInvocationProcessor());
			proxyProcessor.processLibraryInvocation((InvokeStmt)currentStmt,ie,context,globalMessage);
		}
	}

	/**
	 * The same inverted test as for assignments: false means enter the callee. That needs an
	 * active body, a clear process flag, a context stack below max_context_depth, an unfoldable
	 * target and a positive inter-procedural judgement. If any condition fails it returns true.
	 */
	private boolean canProcessInvokeStmt(Stmt currentStmt,
			ContextMessage context, GlobalMessage globalMessage) {
		if (ICFGProcessor.hasActiveBody(currentStmt.getInvokeExpr(), context) 
				&& !context.isProcess()
				&& globalMessage.getContextStack().size() < SymbolicConfiguration.max_context_depth()
				&& globalMessage.canUnfoldMethod(ICFGProcessor.getInvokedMethod(currentStmt.getInvokeExpr(),context))
				&& SymbolicConfiguration.getInterProceduralJudge()
						.isNeedInterProceduralAnalysis(currentStmt.getInvokeExpr(),context,globalMessage))
			return false;
		return true;
	}

	/**
	 * Only static calls can trigger class initialization here. Instance calls always return false.
	 */
	private boolean isClassNeedLoad(InvokeExpr ie,GlobalMessage globalMessage){
	    if(ie instanceof StaticInvokeExpr){
	        return ICFGProcessor.isClassNeedLoad(ie.getMethod().getDeclaringClass(),globalMessage);
        }
        return false;
    }

	public List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) throws SymbolicValueProcessException {
	    // The initializer check comes before the callee check. A static call into a class that
	    // needs loading therefore runs that class's static initializer first.
	    if(isClassNeedLoad(currentStmt.getInvokeExpr(),globalMessage)){
            return ICFGProcessor.getHeadsOfClinitMethod(currentStmt.getInvokeExpr().getMethod().getDeclaringClass(), currentStmt, context, globalMessage);
        }
		if (!canProcessInvokeStmt(currentStmt, context, globalMessage)) {
			return ICFGProcessor.getHeadsOfInvokeExpr(currentStmt, context, globalMessage);
		} else {
			// Clearing these when moving past the statement makes the next call statement eligible
			// to be entered again.
			context.setProcess(false);
			context.setCurrentStmt(null);
			return context.getControlFlowGraph().getSuccsOf(currentStmt);
		}
	}
}
