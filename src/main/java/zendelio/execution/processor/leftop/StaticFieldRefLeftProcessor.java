/*
 * Writes a value into a static field. The value is kept in a single global map keyed by field,
 * without any receiver object.
 */
package zendelio.execution.processor.leftop;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.StaticFieldRef;

public class StaticFieldRefLeftProcessor extends AbstractLeftOpProcessor {

    /**
     * Shared instance returned by v().
     */
    private static StaticFieldRefLeftProcessor processor = new StaticFieldRefLeftProcessor();
    
    public static StaticFieldRefLeftProcessor v(){
        return processor;
    }
    
    private StaticFieldRefLeftProcessor(){
        
    }
    
    @Override
    public void process(IBasicValue heapObject, AssignStmt stmt, Value leftOp, Value rightOp,
            ContextMessage currentContext, GlobalMessage gm) {
        // Each store replaces the field's previous value. This step does not push the declaring
        // class's static initializer.
        gm.getStaticFieldToObject().put(((StaticFieldRef)leftOp).getField(), heapObject);
        
    }

}
