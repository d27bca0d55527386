package zendelio.test;

import java.util.List;
import java.util.Map;

import zendelio.entity.value.IBasicValue;

import soot.Local;
import soot.SootMethod;
import soot.Unit;
import soot.jimple.Stmt;
import soot.toolkits.graph.UnitGraph;

/**
 * Per-invocation context: the method, its control-flow graph, the current statement, and the
 * values bound to this, to parameters and to locals.
 */
public class ContextMessage {
	SootMethod method;
	UnitGraph controlFlowGraph;
	Stmt currentStmt;
	boolean isProcess;
	IBasicValue thisValue;
	Map<Integer, IBasicValue> parameterToObject;
	Map<Local, IBasicValue> localToObject;
	
	/**
	 * The body is empty, so none of the arguments are stored.
	 */
	public ContextMessage(SootMethod invokedMethod, UnitGraph invokedMethodGraph, IBasicValue thisValue, Map<Integer, IBasicValue> parameterToObject) {
		
	}
	
	public void setProcess(boolean isProcess){
		
	}
	
	public void setCurrentStmt(Stmt currentStmt){
		
	}

	/**
	 * Always returns null for now, so a caller that calls getHeads on the result throws a
	 * NullPointerException.
	 */
	public UnitGraph getControlFlowGraph() {
		
		return null;
	}

	/**
	 * Always returns null for now.
	 */
	public List<Unit> getLocalToObject() {
		
		return null;
	}
}
