/*
 * Binds the boxing worker to Character; a box built by new Character(c) stores the char's code as
 * an int constant.
 */
package zendelio.execution.processor.library.worker.lang.boxing;

/**
 * Worker of {@link java.lang.Character}.
 */
public class CharacterLibraryInvocationProcessor extends AbstractBoxingLibraryInvocationProcessor {

    private static CharacterLibraryInvocationProcessor processor;

    private CharacterLibraryInvocationProcessor() {
        super(Character.class);
    }

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static CharacterLibraryInvocationProcessor v() {
        if(processor == null) {
            processor = new CharacterLibraryInvocationProcessor();
        }
        return processor;
    }
}
