/*
 * Binds the boxing worker to Boolean, so reflective calls and new Boolean(...) resolve against
 * java.lang.Boolean.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Boolean}.
 */
public class BooleanLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static BooleanLibraryInvocationProcessor processor;

    private BooleanLibraryInvocationProcessor() {
        super(Boolean.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static BooleanLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new BooleanLibraryInvocationProcessor();
        }
        return processor;
    }
}
