package zendelio.execution.processor.rightop.ref;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.execution.processor.rightop.IRightOpProcessor;

import soot.SootField;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.StaticFieldRef;
import soot.tagkit.ConstantValueTag;
import soot.tagkit.Tag;

/**
 * Reads a static field from the global state shared by all contexts.
 */
public class StaticFieldRefRightProcessor implements IRightOpProcessor {

    private static StaticFieldRefRightProcessor processor = null;

    private StaticFieldRefRightProcessor(){}

    public static StaticFieldRefRightProcessor v(){
        if(processor == null){
            processor = new StaticFieldRefRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {
        // What is read is stored, so that later reads agree.
        return globalMessage.getStaticFieldToObject().computeIfAbsent(((StaticFieldRef) rightOp).getField(),
                field -> field.getDeclaringClass().isApplicationClass()
                        ? getInitialValue(field)
                        : AbstractValue.getLibraryObject(field.getType(), stmt));
    }

    /**
     * The value an application field holds when its static initializer, which has already run, did
     * not set it: the constant the class file or dex gives it, else Java's default.
     */
    private AbstractValue getInitialValue(SootField field) {
        // A compile-time constant static final field carries this tag. For static final int N = 5,
        // the read gives 5.
        for(Tag tag : field.getTags()){
            if(tag instanceof ConstantValueTag){
                return AbstractValue.getBasicConstant(((ConstantValueTag) tag).getConstant());
            }
        }
        // Fields without a constant tag start at null, zero or false, by type.
        return AbstractValue.getDefaultValue(field.getType());
    }
}
