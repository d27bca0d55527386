package zendelio.entity;

/**
 * The state of an object's type kept in {@link GlobalMessage}; nothing records one yet.
 */
public abstract class AbstractTypeState {
}
