package zendelio.exception.analysis;

import zendelio.exception.AbstractAndrolicException;

/**
 * A cast of a value whose type is known not to fit the cast type.
 */
public class AndrolicClassCastException extends AbstractAndrolicException {

    /**
     * Its class name and message head the record written to the exception file.
     */
    public AndrolicClassCastException(String message) {
        super(message);
    }
}
