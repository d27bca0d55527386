/*
 * Handles assignments whose left operand is not a field, local or array element: the right side is
 * still evaluated by the inherited process, and nothing is stored.
 */
package zendelio.execution.processor.leftop;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;

import soot.Value;
import soot.jimple.AssignStmt;

public class DefaultLeftOpProcessor extends AbstractLeftOpProcessor {
	
	/**
	 * Shared instance returned by v().
	 */
	private static DefaultLeftOpProcessor processor = new DefaultLeftOpProcessor();
	
	private DefaultLeftOpProcessor(){
	    
	}
	
	public static DefaultLeftOpProcessor v(){
		return processor;
	}
	
	@Override
	public void process(IBasicValue heapObject, AssignStmt stmt, Value leftOp, Value rightOp,
	        ContextMessage currentContext, GlobalMessage gm) {
		        
	}
		
}
