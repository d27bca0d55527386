package zendelio.execution.processor.library.proxy;

/**
 * This class is the abstract class of ILibraryInvocationProcessor
 */
public abstract class AbstractProxyLibraryInvocationProcessor implements ILibraryInvocationProcessor {

    public enum LibraryLevel {
        Custom, BASIC, DEFAULT;
    }

    protected LibraryLevel level;
    protected ILibraryInvocationProcessor nextProcessor;

    public AbstractProxyLibraryInvocationProcessor() {
        // Runs before the subclass constructor body, so an override must not rely on subclass
        // fields, and level is still unset here.
        setNextProcessor();
    }

    /**
     * This method is the set the next level processor
     */
    protected abstract void setNextProcessor();

}
