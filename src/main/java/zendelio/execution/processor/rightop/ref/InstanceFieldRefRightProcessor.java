/*
 * Evaluates an instance field read such as x = o.f. The receiver local is looked up in the frame.
 * A null receiver raises the analysis's null-pointer exception, and a value that is not a tracked
 * reference object yields an unknown of the field's type. For a tracked object, the value comes
 * from a per-object field map in GlobalMessage, which is created on first use.
 */
package zendelio.execution.processor.rightop.ref;

import java.util.HashMap;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.ref.AbstractRefHeapObject;
import zendelio.entity.value.heap.ref.NewRefHeapObject;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InstanceFieldRef;

/**
 * Reads an instance field of the tracked receiver object.
 */
public class InstanceFieldRefRightProcessor implements IRightOpProcessor {

    private static InstanceFieldRefRightProcessor processor = null;

    private InstanceFieldRefRightProcessor(){}

    public static InstanceFieldRefRightProcessor v(){
        if(processor == null){
            processor = new InstanceFieldRefRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) throws AndrolicNullPointerException {
        InstanceFieldRef fieldRef = (InstanceFieldRef) rightOp;
        // A receiver local missing from the map gives null here. That null is neither the null
        // constant nor a heap object, so the read falls through to an unknown.
        IBasicValue baseObject = context.getLocalToObject().get(fieldRef.getBase());
        if(baseObject instanceof BasicNullConstant){
            throw new AndrolicNullPointerException(fieldRef.getBase());
        }
        if(!(baseObject instanceof AbstractRefHeapObject)){
            // The unknown takes the declared field type: an int field of an untracked receiver
            // reads as an unknown int.
            return AbstractValue.getLibraryObject(fieldRef.getType(), stmt);
        }
        // An unwritten field holds Java's default in an object the app made and is unknown in any
        // other; what is read is stored, so that later reads agree.
        return globalMessage.getNonStaticFieldToObject()
                .computeIfAbsent((AbstractRefHeapObject) baseObject, object -> new HashMap<>())
                .computeIfAbsent(fieldRef.getField(), field -> baseObject instanceof NewRefHeapObject
                        ? AbstractValue.getDefaultValue(field.getType())
                        : AbstractValue.getLibraryObject(field.getType(), stmt));
    }
}
