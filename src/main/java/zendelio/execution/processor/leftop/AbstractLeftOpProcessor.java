/*
 * Applies an assignment statement in two steps. First, the right operand is evaluated by the
 * processor that RightOpProcessorFactory picks for it. Then the resulting value is passed to the
 * subclass's store method for the left operand's kind. For an SSA phi expression, the right side
 * is not evaluated; a library object of the left operand's type, built for this statement, is used
 * instead.
 */
package zendelio.execution.processor.leftop;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.execution.processor.rightop.IRightOpProcessor;
import zendelio.execution.processor.rightop.RightOpProcessorFactory;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.shimple.PhiExpr;

public abstract class AbstractLeftOpProcessor implements ILeftOpProcessor {
	
	@Override
	public void process(AssignStmt stmt,Value leftOp,Value rightOp,
			ContextMessage currentContext,GlobalMessage gm) 
	        throws NoSuchMethodException, SecurityException, IllegalAccessException, 
	        IllegalArgumentException, InvocationTargetException, ClassNotFoundException, 
			CloneNotSupportedException, AbstractAndrolicException{		
		// The right-operand processor is fetched even for phi expressions, where it goes unused.
		IRightOpProcessor rightOpProcessor = RightOpProcessorFactory.getRightOpProcessor(rightOp);
		IBasicValue rightValue = null;
		if(rightOp instanceof PhiExpr){
			//I use this method to simplify this case(ssa).
			rightValue = AbstractValue.getLibraryObject(leftOp.getType(),stmt);
		}
		else{
			rightValue = rightOpProcessor.getRightValue(stmt, rightOp, currentContext, gm);			
		}
		
		// The right side is fully evaluated before any store, so evaluation errors leave the left
		// location unchanged.
		this.process(rightValue, stmt,leftOp,rightOp,currentContext,gm);
	}
	
	/**
	 * Stores the evaluated right value into the location denoted by leftOp.
	 */	
	public abstract void process(IBasicValue heapObject,AssignStmt stmt,
			Value leftOp,Value rightOp,ContextMessage currentContext,
			GlobalMessage gm) 
	        throws AndrolicNullPointerException, AndrolicArrayIndexOutOfBoundException;	
}
