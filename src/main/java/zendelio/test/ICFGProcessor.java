/*
 * Prepares entry into a callee during interprocedural control-flow traversal. getHeadsOfInvokeExpr
 * builds a fresh ContextMessage for the invoked method from the caller's context. It then marks
 * the caller as waiting at the call statement and returns the entry units of the callee's graph
 * for traversal to continue from. The caller keeps the call statement so execution can come back
 * to it after the callee.
 */
package zendelio.test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;

import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;
import soot.toolkits.graph.BriefUnitGraph;
import soot.toolkits.graph.UnitGraph;

public class ICFGProcessor {
	
	public List<Unit> getHeadsOfInvokeExpr(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage){
		
		InvokeExpr ie = currentStmt.getInvokeExpr();
		ContextMessage subContext = buildContext(ie, context, globalMessage);
		return getHeadsOfInvokedMethod(context, subContext, globalMessage, currentStmt);
	}

	private ContextMessage buildContext(InvokeExpr ie, ContextMessage context,
			GlobalMessage globalMessage) {

		IBasicValue thisValue = null;
		// Static invokes have no receiver, so thisValue stays null for them.
		if (ie instanceof InstanceInvokeExpr){
			// The receiver is looked up by the invoke's base local.
			thisValue = context.getLocalToObject().get(((InstanceInvokeExpr)ie).getBase());
		}
		SootMethod invokedMethod = getInvokedMethod(ie, context);
		// The callee's graph is built over its active body, so a body must already be available
		// for the method.
		UnitGraph invokedMethodGraph = new BriefUnitGraph(invokedMethod.getActiveBody());
		Map<Integer, IBasicValue> parameterToObject = buildActualParameter(ie, context);

		return new ContextMessage(invokedMethod, invokedMethodGraph, thisValue, parameterToObject);
	}

	private Map<Integer, IBasicValue> buildActualParameter(InvokeExpr ie,
			ContextMessage context) {
		Map<Integer, IBasicValue> parameterToObject = new HashMap<Integer, IBasicValue>();
		List<Value> argList = ie.getArgs();
		for (int i = 0; i < argList.size(); i ++) {
			Value value = argList.get(i);
		}
		return parameterToObject;
	}

	private static List<Unit> getHeadsOfInvokedMethod(
			ContextMessage currentContext, ContextMessage nextContext,
			GlobalMessage globalMessage, Stmt currentStmt) {
		// The caller is flagged and pinned to the call site before the callee's heads are handed
		// out, so traversal can resume at that statement once the callee returns.
		currentContext.setProcess(true);
		currentContext.setCurrentStmt(currentStmt);
		return nextContext.getControlFlowGraph().getHeads();
	}

	public static SootMethod getInvokedMethod(InvokeExpr ie, ContextMessage context){
		
		return null;
	}
}
