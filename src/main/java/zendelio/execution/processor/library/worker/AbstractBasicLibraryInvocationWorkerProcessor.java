/*
 * Evaluates calls to Java library methods during symbolic execution by running the real method
 * through reflection, but only when every argument is known and, for instance calls, the receiver
 * is known too. Both return-value methods first collect arguments with isArgAllConstant, which
 * turns Jimple constants, constant locals, known boxes and fully known char arrays into Java
 * objects. getReflectionMethodReturnValue then resolves the parameter classes, asks the subclass
 * for the Method, invokes it and maps the result back to an analysis value by the declared return
 * type. If any input is unknown, a library object of the return type stands in for the result.
 * Subclasses supply the Method, the receiver and the constructor handling, and getInitInstance
 * helps them build receivers from known constructor arguments.
 */
package zendelio.execution.processor.library.worker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.heap.ref.boxing.AbstractBoxingHeapObject;
import zendelio.entity.value.heap.ref.boxing.BooleanHeapObject;
import zendelio.entity.value.heap.ref.boxing.ByteHeapObject;
import zendelio.entity.value.heap.ref.boxing.CharacterHeapObject;
import zendelio.entity.value.heap.ref.boxing.DoubleHeapObject;
import zendelio.entity.value.heap.ref.boxing.FloatHeapObject;
import zendelio.entity.value.heap.ref.boxing.IntegerHeapObject;
import zendelio.entity.value.heap.ref.boxing.LongHeapObject;
import zendelio.entity.value.heap.ref.boxing.ShortHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.exception.analysis.AndrolicArrayIndexOutOfBoundException;
import zendelio.exception.analysis.ReflectionInvalidArgumentException;
import zendelio.exception.entity.SymbolicValueProcessException;

import soot.Local;
import soot.SootMethod;
import soot.Type;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.Constant;
import soot.jimple.DoubleConstant;
import soot.jimple.FloatConstant;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.IntConstant;
import soot.jimple.LongConstant;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.StringConstant;

/**
 * Abstract handler of {@link ILibraryInvocationWorkerProcessor}, where default{@link ILibraryInvocationWorkerProcessor#getInstanceInvocationReturnValue(AssignStmt, InstanceInvokeExpr, ContextMessage, GlobalMessage)}
 * and {@link ILibraryInvocationWorkerProcessor#getStaticInvocationReturnValue(AssignStmt, StaticInvokeExpr, ContextMessage, GlobalMessage)}is implemented 
 * by reflection utility.
 *
 */
public abstract class AbstractBasicLibraryInvocationWorkerProcessor implements ILibraryInvocationWorkerProcessor{

    @Override
    public AbstractValue getInstanceInvocationReturnValue(AssignStmt stmt, InstanceInvokeExpr libraryInvokeExpr, ContextMessage context,
			GlobalMessage globalMessage) throws NoSuchMethodException, SecurityException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException, SymbolicValueProcessException, ReflectionInvalidArgumentException { 
        // The Soot method gives both the declared parameter types used to convert arguments and
        // the return type used to convert the result.
        SootMethod invokedMethod = libraryInvokeExpr.getMethod();
        Object[] argValueArray = new Object[libraryInvokeExpr.getArgs().size()];
        // Fills argValueArray in place; if it returns false, later slots may still be unfilled, so
        // the array is only used when the result is true.
        boolean isArgAllConstant = this.isArgAllConstant(libraryInvokeExpr.getMethod(),libraryInvokeExpr.getArgs(), argValueArray,context,globalMessage);
        // Only checked when assertions are enabled; the subclass's getBaseValue is expected to
        // resolve the receiver from a local.
        assert libraryInvokeExpr.getBase() instanceof Local;
        Object object = this.getBaseValue(context,libraryInvokeExpr);
        // Reflection needs both the arguments and a concrete receiver; if getBaseValue returns
        // null, the call is not run even when all arguments are known.
        if(isArgAllConstant && object!=null){
            return this.getReflectionMethodReturnValue(stmt, invokedMethod, object, argValueArray);
        }
        // Fallback for an unknown argument or receiver: an opaque library object of the declared
        // return type, tied to this statement.
        return AbstractValue.getLibraryObject(invokedMethod.getReturnType(), stmt);
	}

    @Override
	public AbstractValue getStaticInvocationReturnValue(AssignStmt stmt, StaticInvokeExpr libraryInvokeExpr, ContextMessage context,
			GlobalMessage globalMessage) throws NoSuchMethodException, SecurityException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException, ReflectionInvalidArgumentException, SymbolicValueProcessException, AndrolicArrayIndexOutOfBoundException {
        SootMethod invokedMethod = libraryInvokeExpr.getMethod();
        Object[] argValueArray = new Object[libraryInvokeExpr.getArgs().size()];
        // For a call f(3, "x"), the slots become an Integer and a String, and the method is then
        // run with no receiver.
        boolean isArgAllConstant = this.isArgAllConstant(libraryInvokeExpr.getMethod(),libraryInvokeExpr.getArgs(), argValueArray,context,globalMessage);
        if(!isArgAllConstant){
            return AbstractValue.getLibraryObject(invokedMethod.getReturnType(), stmt);
        }
        // Method.invoke ignores its receiver for static methods, so null is passed here.
        return this.getReflectionMethodReturnValue(stmt, invokedMethod, null , argValueArray);
	}

    /**
     * Default processing of static invocation. No processing is performed.
     */
    @Override
    public boolean processStaticInvocation(StaticInvokeExpr libraryInvokeExpr, ContextMessage context,
			GlobalMessage globalMessage) {
        // Static calls never change any state here; true tells the caller to go on and compute the
        // return value.
        return true;
	}

    /**
     * Instance libary invocation processing engine.
     * Only init method is processed here. 
     * @return true to compute instance library invocation with reflection engine,false otherwise.
     */
    @Override
    public boolean processInstanceInvocation(InstanceInvokeExpr libraryInvokeExpr, ContextMessage context,
            GlobalMessage globalMessage) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ReflectionInvalidArgumentException {
        // Constructors are the only instance calls with side effects handled here, so the subclass
        // can build or record the new object; every other method is left to the return-value path.
        if(libraryInvokeExpr.getMethod().getName().equals("<init>")){
            this.processInitMethod(context, libraryInvokeExpr,globalMessage);
        }
        return true; 
    }

    /**
     * Returns the {@link Method} object used to evaluate the invocation by reflection.
     * 
     * @param methodName - name of the method
     * @param paramClasses - parameter class types
     * @return - workable proxy method for simply symbolic object.
     * @throws ClassNotFoundException 
     * @throws SecurityException 
     * @throws NoSuchMethodException 
     */
    protected abstract Method getReflectionMethod(String methodName,Class<?>[] paramClasses)
    throws NoSuchMethodException, SecurityException, ClassNotFoundException;

    /**
     * Return the concrete base object of the invocation.
     * @param context - running context.
     * @param libraryInvokeExpr - invreference statement.
     * @return the base object of the invocation, or NULL if it is not available.
     */
    protected abstract Object getBaseValue(ContextMessage context, InstanceInvokeExpr libraryInvokeExpr);

    /**
     * Invocation engine of <init> method.
     * <init> - method is treated as special method in the sense that all values are clean and no RHS value is computed in this stage.
     * If  {@link AbstractValue} value in the parameters will need proxy value for instantiation and simply represent array object.
     * For method involves all constant values,including {@link java.lang.String},{@link StringConstant} is required to avoid potential
     * exception from the equivalent concrete method runtime.
     *  
     * @param context - current execution context.
     * @param libraryInvokeExpr - reference object.
     * @param globalMessage - global message corresponding to the counter of the summary.
     * @throws ClassNotFoundException - if the source class is not found in the jvm.
     * @throws SecurityException 
     * @throws NoSuchMethodException 
     * @throws InstantiationException
     * @throws InvocationTargetException 
     * @throws IllegalArgumentException 
     * @throws IllegalAccessException 
     * @throws ReflectionInvalidArgumentException 
     */
    protected abstract void processInitMethod(ContextMessage context,InstanceInvokeExpr libraryInvokeExpr,GlobalMessage globalMessage) 
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ReflectionInvalidArgumentException;
    
    /**
     * Maps Soot type names of primitives and one-dimensional primitive arrays to their Class
     * objects, because Class.forName cannot resolve names such as "int" or "int[]". It is filled
     * once in the constructor and read by generateParamClassArray.
     */
    protected Map<String, Class<?>> typeToClass = new HashMap<>(); 
    public AbstractBasicLibraryInvocationWorkerProcessor(){
        this.typeToClass.put("int",int.class);
        this.typeToClass.put("long",long.class);
        this.typeToClass.put("short",short.class);
        this.typeToClass.put("float",float.class);
        this.typeToClass.put("double",double.class);
        this.typeToClass.put("byte",byte.class);
        this.typeToClass.put("boolean",boolean.class);
        this.typeToClass.put("char",char.class);
        this.typeToClass.put("int[]",int[].class);
        this.typeToClass.put("long[]",long[].class);
        this.typeToClass.put("short[]",short[].class);
        this.typeToClass.put("float[]",float[].class);
        this.typeToClass.put("double[]",double[].class);
        this.typeToClass.put("byte[]",byte[].class);
        this.typeToClass.put("boolean[]",boolean[].class);
        this.typeToClass.put("char[]",char[].class);
    }
    /**
     * Any reflective failure, including an exception thrown by the library method itself (wrapped
     * in InvocationTargetException), surfaces as ReflectionInvalidArgumentException carrying the
     * original exception's text.
     */
    protected final AbstractValue getReflectionMethodReturnValue(AssignStmt stmt, SootMethod invokedMethod, Object object, Object[] argValueArray) 
    throws ReflectionInvalidArgumentException{
        try{
            Class[] paramClassArray = new Class[invokedMethod.getParameterCount()];
            // The parameter classes must match the declared signature exactly, so that overloads
            // such as indexOf(int) and indexOf(String) resolve to the right Method.
            this.generateParamClassArray(paramClassArray,invokedMethod.getParameterTypes());
            Method method = this.getReflectionMethod(invokedMethod.getName(), paramClassArray);
            Object result = method.invoke(object, argValueArray);
            // The declared Soot return type, not the runtime class of the result, decides how the
            // result is wrapped.
            return this.getHeapValueFromResult(stmt,result, invokedMethod.getReturnType().toString());
        }catch(ClassNotFoundException|NoSuchMethodException|SecurityException|IllegalAccessException|IllegalArgumentException| InvocationTargetException e){
            throw new ReflectionInvalidArgumentException(e.toString());
        }
    }
    /**
     * Boxed return types become heap objects allocated at stmt, a String becomes a string
     * constant, and primitives become Jimple numeric constants. Void, arrays and other object
     * types give null. Each cast unboxes, so the result must be a non-null instance of the
     * matching wrapper.
     */
    protected AbstractValue getHeapValueFromResult(AssignStmt stmt, Object result, String returnType) {
        if(returnType.equals("java.lang.Integer")){
            return new IntegerHeapObject(stmt, (int)result);
        }
        if(returnType.equals("java.lang.Long")){
            return new LongHeapObject(stmt, (long)result);
        }
        if(returnType.equals("java.lang.Short")){
            return new ShortHeapObject(stmt, (short)result);
        }
        if(returnType.equals("java.lang.Float")){
            return new FloatHeapObject(stmt, (float)result);
        }
        if(returnType.equals("java.lang.Double")){
            return new DoubleHeapObject(stmt, (double)result);
        }
        if(returnType.equals("java.lang.Byte")){
            return new ByteHeapObject(stmt, (byte)result);
        }
        if(returnType.equals("java.lang.Character")){
            return new CharacterHeapObject(stmt, (char)result);
        }
        if(returnType.equals("java.lang.Boolean")){
            return new BooleanHeapObject(stmt, (boolean)result);
        }
        if(returnType.equals("java.lang.String")){
            return new BasicStringConstant(StringConstant.v((String)result));
        }
        if(returnType.equals("double")){
            return new BasicNumericConstant(DoubleConstant.v((double)result));
        }
        if(returnType.equals("byte")){
            // Jimple has no byte, short, char or boolean constants, so these widen to IntConstant,
            // for example a char result 'a' becomes IntConstant 97.
            return new BasicNumericConstant(IntConstant.v((byte)result));
        }
        if(returnType.equals("float")){
            return new BasicNumericConstant(FloatConstant.v((float)result));
        }
        if(returnType.equals("long")){
            return new BasicNumericConstant(LongConstant.v((long)result));
        }
        if(returnType.equals("int")){
            return new BasicNumericConstant(IntConstant.v((int)result));
        }
        if(returnType.equals("short")){
            return new BasicNumericConstant(IntConstant.v((short)result));
        }
        if(returnType.equals("boolean")){
            // Booleans are encoded as 1 for true and 0 for false, matching how getIntLikeValue
            // reads them back.
            return new BasicNumericConstant(IntConstant.v((boolean)result?1:0));
        }
        if(returnType.equals("char")){
            return new BasicNumericConstant(IntConstant.v((char)result));
        }
        return null;
    }
    /**
     * Method.invoke widens argument values but never narrows them, so an Integer passed for a
     * char, byte, short or boolean parameter would be rejected. This converts an IntConstant's
     * value to the wrapper the parameter needs, for example 97 with "char" gives 'a'.
     */
    protected Object getIntLikeValue(int value, String type){
        if(type.equals("char")){
            return (char)value;
        }else if(type.equals("byte")){
            return (byte)value;
        }else if(type.equals("boolean")){
            // Only 1 maps to true; 0 or any other value gives false.
            return value==1;
        }else if(type.equals("short")){
            return (short)value;
        }
        // "int" and any other type name keep the value as an Integer.
        return value;
    }
    /**
     * Only int, float, long, double and string constants are unwrapped; any other constant kind
     * gives null, which isArgAllConstant stores as the argument.
     */
    protected Object getConstantValue(Constant value, String type){
        if(value instanceof IntConstant){
            return this.getIntLikeValue(((IntConstant)value).value, type);
        }else if(value instanceof FloatConstant){
            return ((FloatConstant)value).value;
        }else if(value instanceof LongConstant){
            return ((LongConstant)value).value;
        }else if(value instanceof DoubleConstant){
            return ((DoubleConstant)value).value;
        }else if(value instanceof StringConstant){
            return ((StringConstant)value).value;
        }
        return null;
    }
    /**
     * Only a char[] whose first dimension length is a numeric constant is rebuilt; its elements
     * are read from the global array store, keyed by the array object and then by an index
     * constant. Any other array gives null.
     */
    private Object getArrayValue(NewArrayHeapObject arrayObject, GlobalMessage globalMessage){
        if(arrayObject.getType().toString().equals("char[]") && arrayObject.getDimensionLengthList().get(0) instanceof BasicNumericConstant){
            char[] charArray = new char[(int)((BasicNumericConstant)arrayObject.getDimensionLengthList().get(0)).getConstantValue()];
            for(int index=0;index<charArray.length;index++){
                // Makes sure the per-array element map exists before the get on the next line;
                // with length 0 the loop never runs and an empty char[] is returned.
                globalMessage.getArrayRefToObject().putIfAbsent(arrayObject, new HashMap<>());
                IBasicValue refValue = globalMessage.getArrayRefToObject().get(arrayObject).get(new BasicNumericConstant(IntConstant.v(index)));
                // A single missing or non-constant element makes the whole array unknown, for
                // example elements 104, 105, unknown give null rather than a partial array.
                if(!(refValue instanceof BasicNumericConstant)){
                    return null;
                }
                int result=(int)((BasicNumericConstant)refValue).getConstantValue();
                charArray[index]=(char)result;
            }
            return charArray;
        }
        return null;
    }
    /**
     * Returns true with every slot of argValueArray filled when each argument converts to a Java
     * value; it returns false at the first one that cannot. Zero arguments give true.
     */
    protected boolean isArgAllConstant(SootMethod invokedMethod,List<Value> argList,Object[] argValueArray,ContextMessage context,GlobalMessage globalMessage) 
    throws ReflectionInvalidArgumentException{
        boolean isAllConstant=true;
        for(int i=0;i<argList.size();i++){
            Value value=argList.get(i);
            // The declared parameter type, not the argument's own type, decides how an IntConstant
            // is narrowed, since Jimple passes a char argument as an int constant.
            String type = invokedMethod.getParameterType(i).toString();
            if(value instanceof Constant){
                argValueArray[i]=this.getConstantValue((Constant)value,type);
            }
            else {
                // Non-constant arguments are locals, whose current symbolic value comes from the
                // context's local-to-value map; an unmapped local gives null and so falls to the
                // false branch.
                IBasicValue argValue=context.getLocalToObject().get(argList.get(i));
                if(argValue instanceof IBasicConstant){
                    argValueArray[i]=this.getConstantValue(((IBasicConstant)argValue).getConstantObject(),type);
                }else if(argValue instanceof AbstractBoxingHeapObject){
                    argValueArray[i]=this.getBoxValue(argValue);
                    if(argValueArray[i]==null){
                        return false;
                    }
                }else if(argValue instanceof NewArrayHeapObject){
                    argValueArray[i]=this.getArrayValue((NewArrayHeapObject)argValue,globalMessage);
                    if(argValueArray[i]==null){
                        return false;
                    }
                }else{
                    // Any other value, such as a symbolic expression or an untracked object,
                    // cannot be passed to real code.
                    return false;
                }
            }
        }
        return isAllConstant;
    }

    /**
     * The Java value of a box whose value is known, of the box's own class (a Character box gives
     * a Character, not the Integer its IntConstant would); null for anything else.
     */
    protected Object getBoxValue(IBasicValue value){
        if(!(value instanceof AbstractBoxingHeapObject) || ((AbstractBoxingHeapObject)value).getValue()==null){
            return null;
        }
        // Integer, Long, Float and Double boxes all fall back to "int", which only affects
        // IntConstant values; long, float and double constants are unwrapped by their own kind in
        // getConstantValue.
        String type = value instanceof CharacterHeapObject?"char":value instanceof BooleanHeapObject?"boolean"
                :value instanceof ByteHeapObject?"byte":value instanceof ShortHeapObject?"short":"int";
        return this.getConstantValue(((AbstractBoxingHeapObject)value).getValue().getNumericValue(), type);
    }

    /**
     * The object the library constructor called by initExpr makes, by reflection on known
     * arguments; null when an argument is not known. A constructor that throws on them throws
     * {@link ReflectionInvalidArgumentException}, as a method does.
     */
    protected final Object getInitInstance(Class<?> type, InstanceInvokeExpr initExpr, ContextMessage context,
            GlobalMessage globalMessage) throws ReflectionInvalidArgumentException{
        // The argument count comes from the constructor's declared parameters, so the arrays match
        // what getConstructor expects.
        SootMethod init = initExpr.getMethod();
        Object[] argValueArray = new Object[init.getParameterCount()];
        if(!this.isArgAllConstant(init, initExpr.getArgs(), argValueArray, context, globalMessage)){
            return null;
        }
        try{
            Class<?>[] paramClassArray = new Class<?>[init.getParameterCount()];
            this.generateParamClassArray(paramClassArray, init.getParameterTypes());
            // getConstructor only finds public constructors, so a constructor that is not public
            // ends in ReflectionInvalidArgumentException.
            return type.getConstructor(paramClassArray).newInstance(argValueArray);
        }catch(ReflectiveOperationException|SecurityException|IllegalArgumentException e){
            throw new ReflectionInvalidArgumentException(e.toString());
        }
    }

    /**
     * The length of classArray, not of the type list, sets how many entries are resolved. Names
     * missing from typeToClass go to Class.forName, which accepts names such as "java.lang.String"
     * but not array forms like "java.lang.String[]", so those end in ClassNotFoundException.
     */
    protected final void generateParamClassArray(Class<?>[] classArray, List<Type> paramTypeList) 
    throws ClassNotFoundException{
        for(int i=0;i<classArray.length;i++){
            String type = paramTypeList.get(i).toString();
            classArray[i] = this.typeToClass.getOrDefault(type,null);
            classArray[i] = classArray[i]!=null?classArray[i]:Class.forName(type);
        }
    }

    
}
