package zendelio.exception;

/**
 * Base of every exception the analysis finds in the analysed app; the engine records it and ends
 * the path it was met on.
 */
public abstract class AbstractAndrolicException extends Exception {

    /**
     * It is checked, so every processor that can meet one must declare it.
     */
    public AbstractAndrolicException(String message) {
        super(message);
    }
}
