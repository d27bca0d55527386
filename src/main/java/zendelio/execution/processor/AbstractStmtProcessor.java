/*
 * Base class for Jimple statement processors. Subclasses implement process to apply a statement's
 * effect to the analysis context, and getSuccedUnit to choose the units to visit next. The
 * interface method getSucceedUnitInICFG is passed straight to getSuccedUnit, so every caller
 * reaches a subclass's successor logic through that one delegation.
 */
package zendelio.execution.processor;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.AndrolicClassCastException;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.exception.entity.SymbolicValueProcessException;

import soot.Unit;
import soot.jimple.Stmt;

public abstract class AbstractStmtProcessor implements IStmtProcessor {
    @Override
    public abstract void process(Stmt currentStmt, ContextMessage context,
                                 GlobalMessage globalMessage)
            throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, ClassNotFoundException,
            InstantiationException, ReflectionInvalidArgumentException,
            SymbolicValueProcessException, AndrolicClassCastException,
            CloneNotSupportedException, AndrolicNullPointerException,
            AndrolicArrayIndexOutOfBoundException, AbstractAndrolicException;

    @Override
    public List<Unit> getSucceedUnitInICFG(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) throws SymbolicValueProcessException {
        return getSuccedUnit(currentStmt,context,globalMessage);
    }

    /**
     * Subclasses decide here whether to stay in the current method's control flow graph, enter a
     * callee or static initializer, or resume after a return. Some of them also reset the
     * context's process flag and current statement as a side effect.
     */
    public abstract List<Unit> getSuccedUnit(Stmt currentStmt, ContextMessage context, GlobalMessage globalMessage) throws SymbolicValueProcessException;
}
