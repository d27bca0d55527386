/*
 * Handles a return that carries a value. process records the returned value in the global message,
 * and getSuccedUnit resumes at the unit ICFGProcessor gives after the return.
 */
package zendelio.execution.processor;

import java.util.ArrayList;
import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.exception.entity.SymbolicValueProcessException;
import zendelio.execution.processor.interprocedure.ICFGProcessor;

import soot.Local;
import soot.Unit;
import soot.Value;
import soot.jimple.Constant;
import soot.jimple.ReturnStmt;
import soot.jimple.Stmt;

public class ReturnStmtProcessor extends AbstractStmtProcessor {

	private static ReturnStmtProcessor processor = new ReturnStmtProcessor();

	private ReturnStmtProcessor() {

	}

	public static ReturnStmtProcessor v() {
		return processor;
	}

	@Override
	public void process(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage)
            throws SymbolicValueProcessException {
		assert (currentStmt instanceof ReturnStmt);
		Value returnValue = ((ReturnStmt) currentStmt).getOp();
		// A local is resolved through the context's local-to-object map. Any other operand is
		// treated as a Jimple constant and wrapped by AbstractValue.getBasicConstant.
		globalMessage
				.setReturnValue(returnValue instanceof Local ? context
						.getLocalToObject().get(returnValue) : AbstractValue
						.getBasicConstant((Constant) returnValue));
	}

	public List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) {
		assert currentStmt instanceof ReturnStmt;
		List<Unit> succeedUnits = new ArrayList<>();
		Unit succeedUnit = ICFGProcessor.getSucceedUnitAfterReturn(globalMessage);
		// When getSucceedUnitAfterReturn returns null the list stays empty, leaving no successor
		// to visit.
		if(succeedUnit != null) {
			succeedUnits.add(succeedUnit);
		}
		return succeedUnits;
	}
}
