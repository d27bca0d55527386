/*
 * Binds the assigned value to the left-hand local in the current method's frame.
 */
package zendelio.execution.processor.leftop;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;

import soot.Local;
import soot.Value;
import soot.jimple.AssignStmt;

public class LocalLeftProcessor extends AbstractLeftOpProcessor {

    private static LocalLeftProcessor processor = new LocalLeftProcessor();
    
    public static LocalLeftProcessor v(){
        return processor;
    }
    
    private LocalLeftProcessor(){
        
    }
    
    @Override
    public void process(IBasicValue heapObject, AssignStmt stmt, Value leftOp, Value rightOp,
            ContextMessage currentContext, GlobalMessage gm) {
        // Binding is per frame, so other frames on the stack keep their own value for a local of
        // the same name. Reassignment replaces the old binding.
        currentContext.getLocalToObject().put((Local)leftOp, heapObject);
        
        String testStmt = "$r0 := @this: com.example.asytasktest.EntryActivity";
		
		if(stmt.toString().equals(testStmt)){
			System.out.println(heapObject);
		}
    }

}
