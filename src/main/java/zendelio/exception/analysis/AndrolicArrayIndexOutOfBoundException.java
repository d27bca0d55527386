/*
 * Carries only a message, passed straight to AbstractAndrolicException; it adds no state or
 * behaviour.
 */
package zendelio.exception.analysis;

import zendelio.exception.AbstractAndrolicException;

public class AndrolicArrayIndexOutOfBoundException extends AbstractAndrolicException {

    public AndrolicArrayIndexOutOfBoundException(String message) {
        super(message);
    }
}
