package zendelio.entity;

import java.util.HashMap;
import java.util.Map;

import zendelio.entity.value.AbstractValue;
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
	/**
	 * The call site (or class use) this context waits at while a callee or a static initializer
	 * runs; execution comes back to it afterwards.
	 */
	Stmt currentStmt;
	boolean isProcess;
	IBasicValue thisValue;
	Map<Integer, IBasicValue> parameterToObject;
	Map<Local, IBasicValue> localToObject = new HashMap<Local, IBasicValue>();
	/**
	 * How often each unit was visited on this path, which bounds loop unrolling.
	 */
	Map<Unit, Integer> unitToInvokedTime = new HashMap<Unit, Integer>();
	
	public ContextMessage(SootMethod invokedMethod, UnitGraph invokedMethodGraph, IBasicValue thisValue, Map<Integer, IBasicValue> parameterToObject) {
		this.method = invokedMethod;
		this.controlFlowGraph = invokedMethodGraph;
		this.thisValue = thisValue;
		this.parameterToObject = parameterToObject;
	}

	/**
	 * For a static initializer, which has neither this nor parameters.
	 */
	public ContextMessage(SootMethod invokedMethod, UnitGraph invokedMethodGraph) {
		this(invokedMethod, invokedMethodGraph, null, new HashMap<Integer, IBasicValue>());
	}

	/**
	 * The copy one branch of a fork runs on; values are copied through copies, see
	 * {@link AbstractValue#copyOf}.
	 */
	ContextMessage copy(Map<IBasicValue, IBasicValue> copies) {
		Map<Integer, IBasicValue> parameters = new HashMap<Integer, IBasicValue>();
		for (Map.Entry<Integer, IBasicValue> entry : parameterToObject.entrySet()) {
			parameters.put(entry.getKey(), AbstractValue.copyOf(entry.getValue(), copies));
		}
		ContextMessage copy = new ContextMessage(method, controlFlowGraph,
				AbstractValue.copyOf(thisValue, copies), parameters);
		for (Map.Entry<Local, IBasicValue> entry : localToObject.entrySet()) {
			copy.localToObject.put(entry.getKey(), AbstractValue.copyOf(entry.getValue(), copies));
		}
		copy.unitToInvokedTime.putAll(unitToInvokedTime);
		copy.currentStmt = currentStmt;
		copy.isProcess = isProcess;
		return copy;
	}

	public SootMethod getMethod() {
		return method;
	}

	public boolean isProcess() {
		return isProcess;
	}
	
	public void setProcess(boolean isProcess){
		this.isProcess = isProcess;
	}

	public Stmt getCurrentStmt() {
		return currentStmt;
	}
	
	public void setCurrentStmt(Stmt currentStmt){
		this.currentStmt = currentStmt;
	}

	public UnitGraph getControlFlowGraph() {
		return controlFlowGraph;
	}

	public IBasicValue getThisValue() {
		return thisValue;
	}

	public Map<Integer, IBasicValue> getParameterToObject() {
		return parameterToObject;
	}

	public Map<Local, IBasicValue> getLocalToObject() {
		return localToObject;
	}

	public Map<Unit, Integer> getUnitToInvokedTime() {
		return unitToInvokedTime;
	}
}
