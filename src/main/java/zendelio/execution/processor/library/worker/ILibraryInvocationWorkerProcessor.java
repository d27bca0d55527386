package zendelio.execution.processor.library.worker;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.AndrolicNoSuchElementException;
import zendelio.exception.analysis.AndrolicNullPointerException;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.exception.entity.SymbolicValueProcessException;

import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.StaticInvokeExpr;

/**
 * High level handler of all library classes.
 * 
 *
 */
public interface ILibraryInvocationWorkerProcessor {
	
	/**
	 * Obtain the return value of the {@link soot.jimple.AssignStmt} in the library instance invocation 
	 * @param stmt - summary reference statement.
	 * @param libraryInvokeExpr - library invocation reference statement.
	 * @param mutableContext - current running context.
	 * @param globalMessage - global message for running context.
	 * @return generated return value.
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws SymbolicValueProcessException 
	 * @throws ReflectionInvalidArgumentException   
	 * @throws AndrolicArrayIndexOutOfBoundException   
	 * @throws CloneNotSupportedException   
	 */
	IBasicValue getInstanceInvocationReturnValue(AssignStmt stmt, InstanceInvokeExpr libraryInvokeExpr,
            ContextMessage mutableContext, GlobalMessage globalMessage) 
	throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
    ClassNotFoundException, SymbolicValueProcessException, CloneNotSupportedException, ReflectionInvalidArgumentException, AndrolicArrayIndexOutOfBoundException, AndrolicNoSuchElementException, AndrolicNullPointerException;

	/**
	 * Obtain the return value of the {@link soot.jimple.AssignStmt} in the static library invocation 
	 * @param stmt - summary reference statement.
	 * @param libraryInvokeExpr - library invocation reference statement.
	 * @param context - current running context.
	 * @param globalMessage - global message for running context.
	 * @return generated return value.
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws ReflectionInvalidArgumentException 
	 * @throws SymbolicValueProcessException 
	 * @throws AndrolicArrayIndexOutOfBoundException 
	 */
	IBasicValue getStaticInvocationReturnValue(AssignStmt stmt, StaticInvokeExpr libraryInvokeExpr,
            ContextMessage context, GlobalMessage globalMessage ) 
	throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
    InvocationTargetException, ClassNotFoundException, ReflectionInvalidArgumentException, SymbolicValueProcessException, AndrolicArrayIndexOutOfBoundException;

	/**
	 * Process the library invocation statement without concerning the return type. 
	 * @param libraryInvokeExpr - library invocation statement.
	 * @param context - running context.
	 * @param globalMessage - global message for running context.
	 * @return true for further computation, False otherwise.
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws ReflectionInvalidArgumentException 
	 * @throws AndrolicArrayIndexOutOfBoundException 
	 * @throws CloneNotSupportedException 
	 */
	boolean processInstanceInvocation(InstanceInvokeExpr libraryInvokeExpr,
            ContextMessage context, GlobalMessage globalMessage)
	throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException,
    InvocationTargetException, NoSuchMethodException, SecurityException, ReflectionInvalidArgumentException, AndrolicArrayIndexOutOfBoundException, SymbolicValueProcessException, CloneNotSupportedException, AndrolicNullPointerException, AndrolicNoSuchElementException;

	/**
	 * Process the static library invocation statement without concerning the return type. 
	 * @param libraryInvokeExpr - library invocation statement.
	 * @param context - running context.
	 * @param globalMessage - global message for running context.
	 * @return true for further computation, False otherwise.
	 * @throws ReflectionInvalidArgumentException 
	 * @throws SymbolicValueProcessException 
	 */
	boolean processStaticInvocation(StaticInvokeExpr libraryInvokeExpr,
            ContextMessage context, GlobalMessage globalMessage)
	throws ReflectionInvalidArgumentException, SymbolicValueProcessException;
}
