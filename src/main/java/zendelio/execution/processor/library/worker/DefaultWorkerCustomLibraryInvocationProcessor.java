/*
 * Serves as a shared no-op library processor: a single instance, created on first use, whose
 * return-value method always gives null and whose processing method always reports false.
 */
package zendelio.execution.processor.library.worker;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.execution.processor.library.proxy.ILibraryInvocationProcessor;

import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;

/**
 * The default handler of {@link ILibraryInvocationProcessor}, which computes no return value
 * and performs no processing.
 *
 */
public class DefaultWorkerCustomLibraryInvocationProcessor implements ILibraryInvocationProcessor{
	
	private DefaultWorkerCustomLibraryInvocationProcessor() {
		super();
	}
	
	private static DefaultWorkerCustomLibraryInvocationProcessor processor;
	
	/**
	 * Lazily creates the single instance on the first call and returns the same one afterwards.
	 */
	public static DefaultWorkerCustomLibraryInvocationProcessor v() {
		if(processor==null) {
			processor=new DefaultWorkerCustomLibraryInvocationProcessor();
		}
		return processor;
	}

	@Override
	public AbstractValue getLibraryInvocationReturnValue(AssignStmt stmt, InvokeExpr libraryInvokeExpr,
			ContextMessage context, GlobalMessage globalMessage) {
		// Null signals that no return value was computed for the call.
		return null;
	}

	@Override
	public boolean processLibraryInvocation(InvokeStmt stmt, InvokeExpr libraryInvokeExpr, ContextMessage context,
		GlobalMessage globalMessage) {
		// False tells the caller not to continue computing for this call.
		return false;
	}

}
