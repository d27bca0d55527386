/*
 * Writes a value into an array element, keyed by the abstract array object and an index built by
 * ArrayUtil.
 */
package zendelio.execution.processor.leftop;

import java.util.HashMap;

import zendelio.entity.BasicArrayRef;
import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.AbstractArrayHeapObject;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.util.ArrayUtil;

import soot.Value;
import soot.jimple.ArrayRef;
import soot.jimple.AssignStmt;

public class ArrayRefLeftProcessor extends AbstractLeftOpProcessor {
    
    /**
     * There is one shared instance, returned by v(). The class holds no state of its own.
     */
    private static ArrayRefLeftProcessor processor = new ArrayRefLeftProcessor();
    
    public static ArrayRefLeftProcessor v(){
        return processor;
    }
    
    private ArrayRefLeftProcessor(){
        
    }
    
    @Override
    public void process(IBasicValue heapObject, AssignStmt stmt, Value leftOp, Value rightOp,
            ContextMessage currentContext, GlobalMessage gm)
            throws AndrolicNullPointerException, AndrolicArrayIndexOutOfBoundException {
        Value index = ((ArrayRef)leftOp).getIndex();
        // The array comes from the base local's entry in the current frame.
        IBasicValue arrayObject = currentContext.getLocalToObject().get(((ArrayRef)leftOp).getBase());
        
        // Writing through a base that is known to be null raises the analysis's own null-pointer
        // exception, and nothing is stored.
        if(arrayObject instanceof BasicNullConstant){
            throw new AndrolicNullPointerException(((ArrayRef)leftOp).getBase());
        }
        
        // The element key is built from the current frame and the index operand. A non-array,
        // non-null base fails this cast with a ClassCastException.
        BasicArrayRef arrayRef = 
                ArrayUtil.createArrayRef(currentContext, (AbstractArrayHeapObject)arrayObject, index, 
                        leftOp);       
        // Each array gets its own index-to-value map in global state, created on its first write.
        gm.getArrayRefToObject().putIfAbsent((AbstractArrayHeapObject)arrayObject, new HashMap<>());        
        // A second write to the same index replaces the earlier value.
        gm.getArrayRefToObject().get(arrayObject).put(arrayRef.getIndex(), heapObject);
    }

}
