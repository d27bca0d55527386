package zendelio.exception.analysis;

import zendelio.exception.AbstractAndrolicException;

import soot.Value;

/**
 * A call, field access or array access through a value known to be null.
 */
public class AndrolicNullPointerException extends AbstractAndrolicException {

    public AndrolicNullPointerException(Value nullValue) {
        // valueOf keeps a null argument from throwing. The message then reads "null is null".
        super(String.valueOf(nullValue) + " is null");
    }
}
