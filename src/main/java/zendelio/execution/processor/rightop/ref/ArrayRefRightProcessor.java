/*
 * Evaluates an array element read such as x = a[i]. The base local is looked up in the frame. A
 * null base raises the analysis's null-pointer exception, and a value that is not a tracked array
 * yields an unknown of the element type. For a tracked array, ArrayUtil.createArrayRef resolves
 * and bounds-checks the index. The element then comes from a map from array object to index to
 * value, which GlobalMessage holds rather than the frame.
 */
package zendelio.execution.processor.rightop.ref;

import java.util.HashMap;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.AbstractArrayHeapObject;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.numeric.AbstractNumericValue;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.execution.processor.rightop.IRightOpProcessor;
import zendelio.util.ArrayUtil;

import soot.Type;
import soot.Value;
import soot.jimple.ArrayRef;
import soot.jimple.AssignStmt;

/**
 * Reads an element of the tracked array object.
 */
public class ArrayRefRightProcessor implements IRightOpProcessor {

    private static ArrayRefRightProcessor processor = null;

    private ArrayRefRightProcessor(){}

    public static ArrayRefRightProcessor v(){
        if(processor == null){
            processor = new ArrayRefRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage)
            throws AndrolicNullPointerException, AndrolicArrayIndexOutOfBoundException {
        ArrayRef arrayRef = (ArrayRef) rightOp;
        // This is the type of the element read, not of the array; it decides both the default and
        // the unknown value returned.
        Type elementType = arrayRef.getType();
        IBasicValue arrayObject = context.getLocalToObject().get(arrayRef.getBase());
        if(arrayObject instanceof BasicNullConstant){
            throw new AndrolicNullPointerException(arrayRef.getBase());
        }
        if(!(arrayObject instanceof AbstractArrayHeapObject)){
            return AbstractValue.getLibraryObject(elementType, stmt);
        }
        // This throws for a known index outside a known length before any map entry is made.
        // Constant indices are turned into int constants, so a long or char index finds the same
        // key.
        AbstractNumericValue index = ArrayUtil.createArrayRef(context, (AbstractArrayHeapObject) arrayObject,
                arrayRef.getIndex(), rightOp).getIndex();
        // An unwritten element holds Java's default in an array the app made and is unknown in any
        // other; what is read is stored, so that later reads agree.
        return globalMessage.getArrayRefToObject()
                .computeIfAbsent((AbstractArrayHeapObject) arrayObject, array -> new HashMap<>())
                .computeIfAbsent(index, key -> arrayObject instanceof NewArrayHeapObject
                        ? AbstractValue.getDefaultValue(elementType)
                        : AbstractValue.getLibraryObject(elementType, stmt));
    }
}
