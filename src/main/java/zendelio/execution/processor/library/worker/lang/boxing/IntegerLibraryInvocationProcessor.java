/*
 * Binds the boxing worker to Integer, so reflective calls and new Integer(...) resolve against
 * java.lang.Integer.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Integer}.
 */
public class IntegerLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static IntegerLibraryInvocationProcessor processor;

    private IntegerLibraryInvocationProcessor() {
        super(Integer.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static IntegerLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new IntegerLibraryInvocationProcessor();
        }
        return processor;
    }
}
