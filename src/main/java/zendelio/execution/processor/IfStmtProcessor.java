/*
 * Chooses which branches of a conditional statement to follow during symbolic execution.
 * getSuccedUnit asks a condition processor whether the condition is true, false or unknown, and
 * keeps only the matching successors. A successor that has been visited max_loop_unroll_number
 * times or more is dropped in favour of the other branch, which bounds loop unrolling. process has
 * no effect.
 */
package zendelio.execution.processor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zendelio.config.SymbolicConfiguration;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.execution.processor.condition.ConditionProcessorFactory;
import zendelio.execution.processor.condition.IConditionProcessor;

import soot.Unit;
import soot.jimple.ConditionExpr;
import soot.jimple.IfStmt;
import soot.jimple.Stmt;

public class IfStmtProcessor extends AbstractStmtProcessor {

	private static IfStmtProcessor processor;

	private IfStmtProcessor() {

	}

	public static IfStmtProcessor v() {
		if (processor == null)
			processor = new IfStmtProcessor();
		return processor;
	}

	@Override
	public void process(Stmt currentStmt, ContextMessage context,
			GlobalMessage globalMessage) {
		// pass
	}

	/**
	 * Any unit other than the branch target counts as the fall-through successor. So FALSE keeps
	 * the fall-through, TRUE keeps the target, and UNKNOWN keeps both.
	 */
	private boolean isValidSucceedUnit(IConditionProcessor.ConditionValue conditionValue,
			IfStmt ifStmt, Unit nextUnit, int visitedTime) {
		if ((conditionValue == IConditionProcessor.ConditionValue.FALSE && !nextUnit
				.equals(ifStmt.getTarget()))
				|| (conditionValue == IConditionProcessor.ConditionValue.TRUE && nextUnit
						.equals(ifStmt.getTarget()))
				|| (conditionValue == IConditionProcessor.ConditionValue.UNKNOWN))
			return true;
		return false;
	}

	@Override
	public List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context,
			GlobalMessage globalMessage) {
		IfStmt ifStmt = ((IfStmt) currentStmt);
		ConditionExpr conditionExpr = (ConditionExpr) ifStmt.getCondition();
		List<Unit> nextUnits = new ArrayList<Unit>();
		List<Unit> originalList = context.getControlFlowGraph().getSuccsOf(currentStmt);
		// A single successor, as when the target is also the next statement, is returned without
		// evaluating the condition.
		if(originalList.size() == 1) {
			return originalList;
		}

		IConditionProcessor conditionProcessor = ConditionProcessorFactory
				.getConditionProcessor(conditionExpr);
		IConditionProcessor.ConditionValue conditionValue = conditionProcessor
				.isConditionSatisfied(conditionExpr, context);

		// The set prevents the same unit from being added twice. Its order is not preserved when
		// it is copied into the returned list.
		Set<Unit> resultSet = new HashSet<Unit>();
		// Visit counts come from the context's per-unit counter and default to 0 for units never
		// reached.
		int firstTime = context.getUnitToInvokedTime().getOrDefault(originalList.get(0), 0);
		int secondTime = context.getUnitToInvokedTime().getOrDefault(originalList.get(1), 0);

		// With a limit of 3, counts (3,5) pick the first successor because the second has been
		// visited more, and equal exhausted counts also pick the first. Counts (4,1) pick the
		// second successor, and (1,1) go on to the condition check.
		if(firstTime >= SymbolicConfiguration.max_loop_unroll_number()
				&& secondTime >= SymbolicConfiguration.max_loop_unroll_number()){
			resultSet.add((firstTime > secondTime)?
					originalList.get(1):originalList.get(0));
		}else if(firstTime >= SymbolicConfiguration.max_loop_unroll_number()){
			resultSet.add(originalList.get(1));
		}else if(secondTime >= SymbolicConfiguration.max_loop_unroll_number()){
			resultSet.add(originalList.get(0));
		}else {
			if(isValidSucceedUnit(conditionValue,ifStmt,originalList.get(0),firstTime))
				resultSet.add(originalList.get(0));
			if(isValidSucceedUnit(conditionValue,ifStmt,originalList.get(1),secondTime))
				resultSet.add(originalList.get(1));
		}
		
		nextUnits.addAll(resultSet);
		return nextUnits;
	}

}
