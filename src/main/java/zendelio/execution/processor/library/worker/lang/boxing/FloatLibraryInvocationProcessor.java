/*
 * Binds the boxing worker to Float, so reflective calls and new Float(...) resolve against
 * java.lang.Float.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Float}.
 */
public class FloatLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static FloatLibraryInvocationProcessor processor;

    private FloatLibraryInvocationProcessor() {
        super(Float.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static FloatLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new FloatLibraryInvocationProcessor();
        }
        return processor;
    }
}
