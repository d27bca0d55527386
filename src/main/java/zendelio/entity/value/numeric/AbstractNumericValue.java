package zendelio.entity.value.numeric;

import zendelio.entity.value.AbstractValue;

/**
 * A value of a primitive type (boolean and char included), known or not.
 */
public abstract class AbstractNumericValue extends AbstractValue {
}
