package zendelio.execution.processor.library.proxy;

import java.lang.reflect.InvocationTargetException;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.IBasicValue;
import zendelio.exception.AbstractAndrolicException;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.exception.entity.SymbolicValueProcessException;

import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;

/**
 * This class is used to defined the interface of the library invocation processors
 */
public interface ILibraryInvocationProcessor {

    /**
     * This method is used to get the return value of the library invocation.
     *
     * @param stmt             the assignStmt of the library invocation
     * @param libraryInvokeExp the library to be invoked
     * @param contextMessage   the context message to get all the context information
     * @param globalMessage    the global Message for record, caller the path message
     * @return the return variable of the library invocation.
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws ClassNotFoundException
     * @throws ReflectionInvalidArgumentException
     * @throws SymbolicValueProcessException
     * @throws CloneNotSupportedException
     */
    public IBasicValue getLibraryInvocationReturnValue(AssignStmt stmt, InvokeExpr libraryInvokeExp,
                                                       ContextMessage contextMessage, GlobalMessage globalMessage) throws NoSuchMethodException,
            SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            ClassNotFoundException,ReflectionInvalidArgumentException, SymbolicValueProcessException,
            CloneNotSupportedException, AbstractAndrolicException;

    /**
     * This method is used to process the other effect of library invocation.
     *
     * @param stmt             the invokeStmt of the library
     * @param libraryInvokeExp the library to be invoked
     * @param context          the context message to get all the context information
     * @param globalMessage    the global Message for record, caller the path message
     * @return if the current library has been processed
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws ReflectionInvalidArgumentException
     * @throws SymbolicValueProcessException
     * @throws CloneNotSupportedException
     */
    public boolean processLibraryInvocation(InvokeStmt stmt, InvokeExpr libraryInvokeExp, ContextMessage context,
                                            GlobalMessage globalMessage) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ReflectionInvalidArgumentException,
            SymbolicValueProcessException, AbstractAndrolicException, CloneNotSupportedException;

}
