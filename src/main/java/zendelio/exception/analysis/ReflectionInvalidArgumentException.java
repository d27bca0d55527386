package zendelio.exception.analysis;

import zendelio.exception.AbstractAndrolicException;

/**
 * A library call evaluated by reflection on known arguments threw, so the app would throw there
 * too.
 */
public class ReflectionInvalidArgumentException extends AbstractAndrolicException {

    /**
     * It ends the path, since the app would throw at that call too.
     */
    public ReflectionInvalidArgumentException(String message) {
        super(message);
    }
}
