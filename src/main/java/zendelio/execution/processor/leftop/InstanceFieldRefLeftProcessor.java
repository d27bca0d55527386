/*
 * Writes a value into an instance field of the abstract object held by the base local, keeping the
 * values per object in global state.
 */
package zendelio.execution.processor.leftop;

import java.util.HashMap;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.AbstractRefHeapObject;
import zendelio.exception.analysis.AndrolicNullPointerException;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InstanceFieldRef;

public class InstanceFieldRefLeftProcessor extends AbstractLeftOpProcessor {

    /**
     * Shared instance returned by v().
     */
    private static InstanceFieldRefLeftProcessor processor = new InstanceFieldRefLeftProcessor();
    
    public static InstanceFieldRefLeftProcessor v(){
        return processor;
    }
    
    private InstanceFieldRefLeftProcessor(){
        
    }
    
    @Override
    public void process(IBasicValue heapObject, AssignStmt stmt, Value leftOp, Value rightOp,
            ContextMessage currentContext, GlobalMessage gm) throws AndrolicNullPointerException {
        InstanceFieldRef fieldRef = (InstanceFieldRef)leftOp;
        // The receiver is whatever the base local maps to in the current frame.
        IBasicValue baseObject = currentContext.getLocalToObject().get(fieldRef.getBase());
        
        // A null receiver raises the analysis's own null-pointer exception, and nothing is stored.
        if(baseObject instanceof BasicNullConstant){
            throw new AndrolicNullPointerException(fieldRef.getBase());
        }
        
        // Each object gets a field-to-value map on its first field write. A later write to the
        // same field replaces the earlier value.
        gm.getNonStaticFieldToObject().putIfAbsent((AbstractRefHeapObject)baseObject, new HashMap<>());
        gm.getNonStaticFieldToObject().get(baseObject).put(fieldRef.getField(), heapObject);
    }

}
