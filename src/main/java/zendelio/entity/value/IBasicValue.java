package zendelio.entity.value;

/**
 * A value the analysis binds to locals, fields, array elements and collection contents. Constants
 * are equal by value, heap objects by identity, so collections and element keys compare them so.
 */
public interface IBasicValue {
}
