/*
 * Binds the boxing worker to Short, so reflective calls and new Short(...) resolve against
 * java.lang.Short.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Short}.
 */
public class ShortLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static ShortLibraryInvocationProcessor processor;

    private ShortLibraryInvocationProcessor() {
        super(Short.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static ShortLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new ShortLibraryInvocationProcessor();
        }
        return processor;
    }
}
