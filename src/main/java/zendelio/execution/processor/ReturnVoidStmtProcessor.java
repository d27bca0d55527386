/*
 * Handles a return with no value. Nothing is recorded, and execution resumes at the unit
 * ICFGProcessor gives after the return, or at no unit when it gives null. The shared instance is
 * created the first time v() is called.
 */
package zendelio.execution.processor;

import java.util.ArrayList;
import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.execution.processor.interprocedure.ICFGProcessor;

import soot.Unit;
import soot.jimple.Stmt;

public class ReturnVoidStmtProcessor extends AbstractStmtProcessor {

	private static ReturnVoidStmtProcessor processor;

	private ReturnVoidStmtProcessor() {

	}

	public static ReturnVoidStmtProcessor v() {
		if (processor == null)
			processor = new ReturnVoidStmtProcessor();
		return processor;
	}

	@Override
	public void process(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) {
		// pass
	}

	public List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) {
		List<Unit> succeedUnits = new ArrayList<Unit>();
		Unit succeedUnit = ICFGProcessor.getSucceedUnitAfterReturn(globalMessage);
		if(succeedUnit != null) {
			succeedUnits.add(succeedUnit);
		}
		return succeedUnits;
	}

}
