/*
 * Declares a decision that, for a given call, current frame and global state, says whether the
 * callee should be entered.
 */
package zendelio.execution.processor.interprocedure;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;

import soot.jimple.InvokeExpr;

public interface IMethodInterProceduralJudge{
	boolean isNeedInterProceduralAnalysis
	        (InvokeExpr ie,ContextMessage currentContext,GlobalMessage gm);
}
