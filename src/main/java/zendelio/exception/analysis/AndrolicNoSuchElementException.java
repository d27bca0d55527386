/*
 * Adds nothing to AbstractAndrolicException but its type; the message passes through unchanged.
 */
package zendelio.exception.analysis;

import zendelio.exception.AbstractAndrolicException;

public class AndrolicNoSuchElementException extends AbstractAndrolicException {

    public AndrolicNoSuchElementException(String message) {
        super(message);
    }
}
