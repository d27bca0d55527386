/*
 * Binds the boxing worker to Double, so reflective calls and new Double(...) resolve against
 * java.lang.Double.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Double}.
 */
public class DoubleLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static DoubleLibraryInvocationProcessor processor;

    private DoubleLibraryInvocationProcessor() {
        super(Double.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static DoubleLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new DoubleLibraryInvocationProcessor();
        }
        return processor;
    }
}
