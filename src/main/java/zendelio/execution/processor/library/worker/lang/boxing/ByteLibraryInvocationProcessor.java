/*
 * Binds the boxing worker to Byte, so reflective calls and new Byte(...) resolve against
 * java.lang.Byte.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Byte}.
 */
public class ByteLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static ByteLibraryInvocationProcessor processor;

    private ByteLibraryInvocationProcessor() {
        super(Byte.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static ByteLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new ByteLibraryInvocationProcessor();
        }
        return processor;
    }
}
