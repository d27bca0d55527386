package zendelio.exception.entity;

import zendelio.exception.AbstractAndrolicException;

/**
 * A value the engine cannot build, such as an entry value of a type it does not know.
 */
public class SymbolicValueProcessException extends AbstractAndrolicException {

    /**
     * If it is met while the entry context is built, solve records it and explores no path.
     */
    public SymbolicValueProcessException(String message) {
        super(message);
    }
}
