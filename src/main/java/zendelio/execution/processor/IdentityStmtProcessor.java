/*
 * Binds the locals of a method's identity statements to values already stored in the context.
 * Later statements then find those values through the local-to-object map.
 */
package zendelio.execution.processor;

import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;

import soot.Local;
import soot.Unit;
import soot.Value;
import soot.jimple.IdentityStmt;
import soot.jimple.ParameterRef;
import soot.jimple.Stmt;
import soot.jimple.ThisRef;

class IdentityStmtProcessor extends AbstractStmtProcessor {

	private static IdentityStmtProcessor processor = new IdentityStmtProcessor();

	private IdentityStmtProcessor() {

	}

	public static IdentityStmtProcessor v() {
		return processor;
	}

	@Override
	public void process(Stmt currentStmt, ContextMessage context,
			GlobalMessage globalMessage) {
		assert (currentStmt instanceof IdentityStmt);
		Value leftOp = ((IdentityStmt) currentStmt).getLeftOp();
		assert (leftOp instanceof Local);
		Value rightOp = ((IdentityStmt) currentStmt).getRightOp();
		// A parameter reference takes the object at its index in the context's parameter list, so
		// @parameter1 maps the local to entry 1. A this reference takes the context's this value.
		// Any other identity right side leaves the map unchanged.
		if (rightOp instanceof ParameterRef) {
			context.getLocalToObject().put((Local) leftOp,
					context.getParameterToObject().get(((ParameterRef) rightOp)
							.getIndex()));
		} else if (rightOp instanceof ThisRef) {
			context.getLocalToObject().put((Local) leftOp,
					context.getThisValue());
		}
	}

	public List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) {
		return context.getControlFlowGraph().getSuccsOf(currentStmt);
	}

}
