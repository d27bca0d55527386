/*
 * Fallback processor for statement kinds with no dedicated handler. It changes no state and always
 * continues with the statement's successors in the current method's control flow graph.
 */
package zendelio.execution.processor;

import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;

import soot.Unit;
import soot.jimple.Stmt;

public class DefaultStmtProcessor extends AbstractStmtProcessor {

	private static DefaultStmtProcessor processor = new DefaultStmtProcessor();

	private DefaultStmtProcessor() {

	}

	public static DefaultStmtProcessor v() {
		return processor;
	}

	@Override
	public void process(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) {
		// pass
	}

	public List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) {
		return context.getControlFlowGraph().getSuccsOf(currentStmt);
	}
}
