/*
 * Declares the single entry point for applying an assignment given its left and right operands,
 * the current frame and the global state. The throws list covers the reflection and cloning
 * failures that evaluating the right side can raise, along with the analysis's own exceptions.
 */
package zendelio.execution.processor.leftop;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.analysis.AndrolicClassCastException;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.exception.entity.SymbolicValueProcessException;

import soot.Value;
import soot.jimple.AssignStmt;

public interface ILeftOpProcessor {
	void process(AssignStmt stmt,Value leftOp,Value rightOp,
			ContextMessage currentContext,GlobalMessage gm) 
	        throws NoSuchMethodException, SecurityException, IllegalAccessException, 
	        IllegalArgumentException, InvocationTargetException, ClassNotFoundException, 
	        ReflectionInvalidArgumentException, SymbolicValueProcessException, 
	        AndrolicClassCastException, CloneNotSupportedException, AbstractAndrolicException;
}
