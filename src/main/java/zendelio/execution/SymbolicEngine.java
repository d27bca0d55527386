package zendelio.execution;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.exception.AbstractAndrolicException;
import zendelio.execution.processor.IStmtProcessor;
import zendelio.execution.processor.StmtProcessorFactory;
import zendelio.execution.processor.interprocedure.ICFGProcessor;
import zendelio.record.ExceptionRecord;
import zendelio.util.CFGProcess;

import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.jimple.Stmt;

/**
 * Runs a method of a class along all its paths. A path forks where a statement has several
 * successors, each branch on its own copy of the state, and ends at a return from the entry
 * method, at a statement with no successor (such as throw), or at an analysis exception, which is
 * recorded in the exception file.
 */
public class SymbolicEngine
{
	private SootClass sootClass;

	public SymbolicEngine(SootClass sootClass) {
		this.sootClass = sootClass;
	}

	/**
	 * Runs method from its real start, with unknown parameters and, for an instance method, an
	 * unknown this of the class; returns how many paths it explored.
	 */
	public int solve(SootMethod method) {
		GlobalMessage globalMessage = new GlobalMessage();
		ContextMessage context;
		try {
			context = ICFGProcessor.buildDummyContext(method,
					method.isStatic() ? null : AbstractValue.getEntryValue(sootClass.getType()));
		} catch (AbstractAndrolicException e) {
			record(e, method, null);
			return 0;
		}
		globalMessage.pushNewContext(context);
		Deque<Branch> branches = new ArrayDeque<Branch>();
		push(branches, CFGProcess.getValidHeads(context.getControlFlowGraph().getHeads()), globalMessage);
		int pathCount = 0;
		while (!branches.isEmpty()) {
			Branch branch = branches.pop();
			List<Unit> succeedUnits = step((Stmt) branch.unit, branch.globalMessage);
			if (succeedUnits.isEmpty()) {
				pathCount++;
			} else {
				push(branches, succeedUnits, branch.globalMessage);
			}
		}
		return pathCount;
	}

	/**
	 * The first unit goes on with globalMessage itself, every other with a copy taken before
	 * anything runs on.
	 */
	private void push(Deque<Branch> branches, List<Unit> units, GlobalMessage globalMessage) {
		for (int i = units.size() - 1; i >= 0; i--) {
			branches.push(new Branch(units.get(i), i == 0 ? globalMessage : globalMessage.clone()));
		}
	}

	/**
	 * Runs stmt in the context on top of the stack and returns where the path goes on; none when
	 * it ends.
	 */
	private List<Unit> step(Stmt stmt, GlobalMessage globalMessage) {
		ContextMessage context = globalMessage.getContextStack().peek();
		context.getUnitToInvokedTime().merge(stmt, 1, Integer::sum);
		IStmtProcessor processor = StmtProcessorFactory.getUnitProcessor(stmt);
		try {
			processor.process(stmt, context, globalMessage);
			return processor.getSucceedUnitInICFG(stmt, context, globalMessage);
		} catch (AbstractAndrolicException e) {
			record(e, context.getMethod(), stmt);
			return Collections.emptyList();
		} catch (ReflectiveOperationException | CloneNotSupportedException e) {
			// A fault of the analysis itself, not of the app: it ends the whole solve.
			throw new IllegalStateException("at " + stmt + " in " + context.getMethod(), e);
		}
	}

	private void record(AbstractAndrolicException e, SootMethod method, Stmt stmt) {
		ExceptionRecord.save(e + "\r\n" + "in method: " + method.getSignature() + "\r\n"
				+ "at statement: " + stmt + "\r\n");
	}

	private static class Branch {
		private Unit unit;
		private GlobalMessage globalMessage;

		private Branch(Unit unit, GlobalMessage globalMessage) {
			this.unit = unit;
			this.globalMessage = globalMessage;
		}
	}
}
