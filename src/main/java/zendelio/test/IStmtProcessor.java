/*
 * Contract for handling one Jimple statement: process it within a method context and the shared
 * global state, then give the statements that follow it.
 */
package zendelio.test;

import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import soot.Unit;
import soot.jimple.Stmt;

/**
 * 语句处理器，每个方法表示对于一个语句的处理
 */
public interface IStmtProcessor
{
	public void process(Stmt stmtIn, ContextMessage inputMessage, GlobalMessage outOutputMessage);
	public List<Unit> getSucceedUnitInICFG(Stmt stmtIn, ContextMessage inputMessage, GlobalMessage outOutputMessage);
}
