/*
 * Keeps one lazily created proxy whose next link is the built-in proxy processor and whose real
 * processor is replaced on every call to v.
 */
package zendelio.test;

import zendelio.execution.processor.library.proxy.BuiltInProxyLibraryInvocationProcessor;
import zendelio.execution.processor.library.proxy.ILibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.DefaultWorkerCustomLibraryInvocationProcessor;

public class CustomProxyLibraryInvocationProcessor extends AbstractProxyLibraryInvocationProcessor {
	private static CustomProxyLibraryInvocationProcessor processor;
	private ILibraryInvocationProcessor realProcessor = null;
	
	private CustomProxyLibraryInvocationProcessor(){
		super();
		
	}

	public static CustomProxyLibraryInvocationProcessor v(ILibraryInvocationProcessor realProcessor) {
		if (processor == null) {
			processor = new CustomProxyLibraryInvocationProcessor();
		}
		// Each call overwrites the worker, so the last caller's choice holds for every holder of
		// the shared instance; null selects the default custom worker.
		processor.realProcessor = realProcessor == null? DefaultWorkerCustomLibraryInvocationProcessor.v() : realProcessor;
		return processor;
	}
	
	@Override
	public final void setNextProcessor(){
		this.nextProcessor = BuiltInProxyLibraryInvocationProcessor.v();
	}
}
