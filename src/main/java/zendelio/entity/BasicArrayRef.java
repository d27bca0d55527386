package zendelio.entity;

import zendelio.entity.value.numeric.AbstractNumericValue;

/**
 * One element of an array: the index keying the element in the array's map of
 * {@link GlobalMessage#getArrayRefToObject()}.
 */
public class BasicArrayRef {

    private AbstractNumericValue index;

    /**
     * Keeps the index as given. No bounds are checked here.
     */
    public BasicArrayRef(AbstractNumericValue index) {
        this.index = index;
    }

    public AbstractNumericValue getIndex() {
        return index;
    }
}
