/*
 * Binds the boxing worker to Long, so reflective calls and new Long(...) resolve against
 * java.lang.Long.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Long}.
 */
public class LongLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static LongLibraryInvocationProcessor processor;

    private LongLibraryInvocationProcessor() {
        super(Long.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static LongLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new LongLibraryInvocationProcessor();
        }
        return processor;
    }
}
