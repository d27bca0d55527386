/*
 * Chooses the store handler for an assignment's left operand by its kind, returning a shared
 * singleton.
 */
package zendelio.execution.processor.leftop;

import soot.Local;
import soot.Value;
import soot.jimple.ArrayRef;
import soot.jimple.InstanceFieldRef;
import soot.jimple.StaticFieldRef;

public class LeftOpProcessorFactory {
	/**
	 * Instance and static field refs, locals and array refs each get their own handler. Anything
	 * else falls through to the default handler, which stores nothing.
	 */
	public static ILeftOpProcessor getLeftOpProcessor(Value leftOp){
		if(leftOp instanceof InstanceFieldRef){
			return InstanceFieldRefLeftProcessor.v();
		}
		else if(leftOp instanceof StaticFieldRef){
			return StaticFieldRefLeftProcessor.v();
		}
		else if(leftOp instanceof Local){
			return LocalLeftProcessor.v();
		}
		else if(leftOp instanceof ArrayRef){
		    return ArrayRefLeftProcessor.v();
		}		
		else {
			return DefaultLeftOpProcessor.v();
		}		
	}
}
