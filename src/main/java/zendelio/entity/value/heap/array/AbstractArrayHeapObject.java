package zendelio.entity.value.heap.array;

import zendelio.entity.value.heap.AbstractHeapObject;

import soot.ArrayType;

/**
 * An array; its elements live in GlobalMessage, keyed by index.
 */
public abstract class AbstractArrayHeapObject extends AbstractHeapObject {

    /**
     * Takes only array types, so an array's getType() is always an ArrayType.
     */
    public AbstractArrayHeapObject(ArrayType type) {
        super(type);
    }
}
