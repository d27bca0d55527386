/*
 * Base for a chain of library-invocation processors; the constructor calls the subclass's
 * setNextProcessor, so the next link exists once construction finishes.
 */
package zendelio.test;

import zendelio.execution.processor.library.proxy.ILibraryInvocationProcessor;

public abstract class AbstractProxyLibraryInvocationProcessor {
	public static enum LibraryLevel {Custom, BASIC, DEFAULT};
	protected LibraryLevel level;
	protected ILibraryInvocationProcessor nextProcessor;

	public AbstractProxyLibraryInvocationProcessor() {
		setNextProcessor();
	}
	
	protected abstract void setNextProcessor();
	
	
}
