/*
 * Contract for per-statement handlers in the symbolic executor. process applies one statement's
 * effect to the context and the global state. getSucceedUnitInICFG returns the units to visit
 * next, which may lie in another method.
 */
package zendelio.execution.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.analysis.AndrolicClassCastException;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.exception.entity.SymbolicValueProcessException;

import soot.Unit;
import soot.jimple.Stmt;

public interface IStmtProcessor {
	public void process(Stmt currentStmt, ContextMessage context,
			GlobalMessage globalMessage)
			throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, ClassNotFoundException,
            InstantiationException, ReflectionInvalidArgumentException, SymbolicValueProcessException, AndrolicClassCastException,
			CloneNotSupportedException, AbstractAndrolicException;

	/**
	 * The list may be empty, as the return processors produce when there is no unit to resume at.
	 */
	List<Unit> getSucceedUnitInICFG(Stmt currentStmt, ContextMessage context,GlobalMessage globalMessage) throws SymbolicValueProcessException;
}
