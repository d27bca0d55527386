/*
 * Turns a Soot argument value into this analysis's basic value for the collection processors that
 * extend this class. String, numeric and null constants are wrapped directly. A local is looked up
 * in the current context's local-to-object map. Any other kind of value gives null, which the
 * subclasses treat as an argument that cannot be resolved.
 */
package zendelio.execution.processor.library.worker.collection;

import zendelio.entity.ContextMessage;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.execution.processor.library.worker.ILibraryInvocationWorkerProcessor;

import soot.Local;
import soot.Value;
import soot.jimple.NullConstant;
import soot.jimple.NumericConstant;
import soot.jimple.StringConstant;

public abstract class AbstractCollectionLibraryInvocationProcessor implements ILibraryInvocationWorkerProcessor {

    protected IBasicValue getBasicValue(Value value, ContextMessage context) {
        if(value instanceof StringConstant) {
            return new BasicStringConstant((StringConstant) value);
        }
        else if(value instanceof NumericConstant){
            return new BasicNumericConstant((NumericConstant) value);
        }
        else if(value instanceof NullConstant) {
            // The null constant reuses the shared instance from BasicNullConstant.v() instead of
            // building a new object.
            return BasicNullConstant.v();
        }
        else if(value instanceof Local) {
            return context.getLocalToObject().get(value);
        }
        else {
            return null;
        }
    }
}
