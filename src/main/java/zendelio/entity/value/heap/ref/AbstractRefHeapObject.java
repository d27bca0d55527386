package zendelio.entity.value.heap.ref;

import zendelio.entity.value.heap.AbstractHeapObject;

import soot.Type;

/**
 * An object that is not an array; its fields live in GlobalMessage.
 */
public abstract class AbstractRefHeapObject extends AbstractHeapObject {

    /**
     * Any Soot type is accepted, not only a RefType.
     */
    public AbstractRefHeapObject(Type type) {
        super(type);
    }
}
