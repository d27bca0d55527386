/*
 * Moves symbolic execution between methods by pushing and popping ContextMessage frames on the
 * GlobalMessage context stack. A call is resolved to its target (by the receiver object's runtime
 * type for virtual and interface calls), a callee context is built from the caller's argument
 * values and pushed, and the callee's entry units are returned. Static initializers are pushed the
 * same way for a class and each superclass not yet visited. When a method returns,
 * getSucceedUnitAfterReturn pops its frame and hands back the statement saved on the caller's
 * frame, so that statement must be saved before the push.
 */
package zendelio.execution.processor.interprocedure;

import java.util.HashMap;
import java.util.List;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.AbstractHeapObject;
import zendelio.entity.value.heap.ref.AbstractRefHeapObject;
import zendelio.exception.entity.SymbolicValueProcessException;
import zendelio.util.CFGProcess;
import zendelio.util.PolymorphismProcess;

import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Type;
import soot.Unit;
import soot.Value;
import soot.jimple.Constant;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InterfaceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.SpecialInvokeExpr;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.VirtualInvokeExpr;
import soot.toolkits.graph.BriefUnitGraph;
import soot.toolkits.graph.UnitGraph;

public class ICFGProcessor {
	
	/**
	 * return whether the method corresponding to invokeExpr has ActiveBody (an api of soot).
	 */
	public static boolean hasActiveBody(InvokeExpr ie,ContextMessage currentContext){
	    // A static call's target is fixed, so the declared method is checked directly.
	    if(ie instanceof StaticInvokeExpr){
	        return ie.getMethod().hasActiveBody();
	    }
	    
	    if(ie instanceof SpecialInvokeExpr){
	    	SpecialInvokeExpr sie = (SpecialInvokeExpr)ie;
	    	SootMethod invokedMethod = PolymorphismProcess.getSpecialInvokedMethod(sie);
	    	if(invokedMethod!=null&&invokedMethod.hasActiveBody()){
	    		return true;
	    	}
	    	else{
	    		return false;
	    	}	    	
	    }
	    
	    else if(ie instanceof InstanceInvokeExpr){
	    	// Virtual and interface calls are resolved against the receiver's abstract object in
	    	// the current frame. If the receiver is not an AbstractRefHeapObject (for example a
	    	// null constant or an unmapped local), the result is false.
	    	InstanceInvokeExpr iie = (InstanceInvokeExpr)ie;
	    	IBasicValue baseObject = currentContext.getLocalToObject().get(iie.getBase());
	    	if(baseObject instanceof AbstractRefHeapObject){	    		
	    		Type type = ((AbstractRefHeapObject)baseObject).getType();
	    		// The object's type is cast to RefType without a check.
	    		SootClass sc = ((RefType)type).getSootClass();
	    		SootMethod invokedMethod = PolymorphismProcess.getInterfaceOrVirtualInvokedMethod(sc,ie.getMethod().getSubSignature());
	    		if(invokedMethod!=null&&invokedMethod.hasActiveBody()){
		    		return true;
		    	}
		    	else{
		    		return false;
		    	}	    		
	    	}	    	
	    }
	    // Invoke kinds that match none of the branches above count as having no body.
	    return false;
	}
	
	/**
	 * return the method invoked by the class object
	 */
	public static SootMethod getInvokedMethod(InvokeExpr ie,ContextMessage currentContext){
	    // Resolution follows the same cases as hasActiveBody, but the receiver lookup below is
	    // cast without a type check, so callers should confirm hasActiveBody first.
	    if(ie instanceof StaticInvokeExpr){
	        return ie.getMethod();
	    }
	    else if(ie instanceof SpecialInvokeExpr){
	        SpecialInvokeExpr sie = (SpecialInvokeExpr)ie;
	        return PolymorphismProcess.getSpecialInvokedMethod(sie);
	    }else if(ie instanceof VirtualInvokeExpr || ie instanceof InterfaceInvokeExpr){	        
	        // The receiver's abstract object comes from the caller's local map, and the method is
	        // looked up by subsignature from that object's class.
	        AbstractHeapObject baseObject = (AbstractHeapObject)currentContext.getLocalToObject().get(((InstanceInvokeExpr)ie).getBase());
	        SootClass sc = ((RefType)baseObject.getType()).getSootClass();
	        return PolymorphismProcess.getInterfaceOrVirtualInvokedMethod(sc, ie.getMethod().getSubSignature());
	    }
	    // Any other invoke kind yields null.
	    return null;
	}
	
	/**
	 * Builds the callee frame from its resolved method, a fresh BriefUnitGraph of its active body,
	 * the receiver value for instance calls (null for static ones) and the argument values by
	 * position.
	 */
	private static ContextMessage buildContext(InvokeExpr ie,ContextMessage currentContext,GlobalMessage gm)
	        throws SymbolicValueProcessException{
	    IBasicValue thisValue = null;
	    
	    if(ie instanceof InstanceInvokeExpr){
	    	thisValue = currentContext.getLocalToObject().get(((InstanceInvokeExpr)ie).getBase());
	    }	        
	    
	    SootMethod method = getInvokedMethod(ie, currentContext);
	    // getActiveBody is called without a check, so the target must have a body.
	    UnitGraph theGraph = new BriefUnitGraph(method.getActiveBody());
	    HashMap<Integer, IBasicValue> parameterToObject = buildActualParameter(ie,currentContext);
	    return new ContextMessage(method,theGraph,thisValue,parameterToObject);
	}
	
	/**
	 * Builds a frame for an entry method that has no caller: the receiver is given, and every
	 * parameter gets AbstractValue.getEntryValue for its declared type.
	 */
	public static ContextMessage buildDummyContext(SootMethod method,IBasicValue thisValue)
	        throws SymbolicValueProcessException{	    
	    UnitGraph theGraph = new BriefUnitGraph(method.getActiveBody());
	    HashMap<Integer, IBasicValue> parameterToObject = new HashMap<Integer,IBasicValue>();	    
	    List<Type> typeList = method.getParameterTypes();
	    // Keys run from 0 to parameter count minus one. A method with no parameters gets an empty
	    // map.
	    for(int i=0;i<typeList.size();i++){	        
	        parameterToObject.put(i, AbstractValue.getEntryValue(typeList.get(i)));
	    }
	    return new ContextMessage(method,theGraph,thisValue,parameterToObject);
	}
	
	/**
	 * Maps each argument position to a value: constants become basic constants, and locals are
	 * looked up in the caller's frame. A local with no entry in that frame is stored as null under
	 * its index.
	 */
	private static HashMap<Integer,IBasicValue> buildActualParameter(InvokeExpr ie,ContextMessage currentContext)
	        throws SymbolicValueProcessException{
	    HashMap<Integer, IBasicValue> parameterToObject = new HashMap<Integer,IBasicValue>();
	    List<Value> argList = ie.getArgs();	    
	    Value currentArg;
	    for(int i=0;i<argList.size();i++){
	        // In Jimple, call arguments are always locals or constants, which is the only case
	        // this split handles.
	        assert (argList.get(i) instanceof Local||argList.get(i) instanceof Constant);
	        currentArg = argList.get(i);
	        if(currentArg instanceof Constant){
	            parameterToObject.put(i, AbstractValue.getBasicConstant((Constant) currentArg));
	        }
	        else{
	            parameterToObject.put(i, currentContext.getLocalToObject().get(currentArg));	            
	        }
	            	        
	    }     	    
	    
	    return parameterToObject;
	}
	
	/**
	 * Starts static initialization of sc. It unconditionally takes sc's initializer body, so the
	 * caller must first check isClassNeedLoad(sc, gm).
	 */
	public static List<Unit> getHeadsOfClinitMethod(SootClass sc,Stmt stmt,ContextMessage currentContext,
			GlobalMessage gm){
		SootMethod clinitMethod = PolymorphismProcess.getClinitMethod(sc);
    	BriefUnitGraph clinitGraph = new BriefUnitGraph(clinitMethod.getActiveBody());
    	ContextMessage clinitContext = new ContextMessage(clinitMethod, clinitGraph);
    	
    	// The triggering statement is saved on the current frame before the push, so it is
    	// returned when the initializer frame pops.
    	currentContext.setCurrentStmt(stmt);
    	// Marking the class visited here keeps isClassNeedLoad false for it from now on, so each
    	// class is initialized at most once per GlobalMessage.
    	gm.getVisitedClass().add(sc);
    	gm.pushNewContext(clinitContext);   	
    	
    	// Superclass initializers are pushed on top, so they run before sc's, and only the top
    	// frame's heads are returned.
    	return getHeadsOfClinitMethod(sc.getSuperclassUnsafe(), clinitContext, gm);
	}
	
	/**
	 * Saves the resume statement on the frame being left, marks the class visited, then pushes its
	 * initializer frame.
	 */
	private static void processBeforeClinit(SootClass sc,Stmt stmt,ContextMessage currentContext,
			ContextMessage clinitContext,GlobalMessage gm){
    	currentContext.setCurrentStmt(stmt);
    	
    	gm.getVisitedClass().add(sc);
    	gm.pushNewContext(clinitContext);
	}
	
	/**
	 * Pushes the static initializers of the superclasses that still need loading and
	 * returns the heads of the last pushed context.
	 */
	private static List<Unit> getHeadsOfClinitMethod(SootClass sc,ContextMessage currentContext,
	        GlobalMessage gm){
	    // The walk stops at the root or at java.lang.Object, and then the heads of the frame that
	    // is on top at that point are returned.
	    if(sc==null||sc==Scene.v().getSootClassUnsafe("java.lang.Object")){
	        return CFGProcess.getValidHeads(currentContext.getControlFlowGraph().getHeads());
	    }
	    else if(isClassNeedLoad(sc, gm)){
	    	// For a superclass that still needs loading, its initializer frame is pushed above the
	    	// subclass's.
	    	SootMethod clinitMethod = PolymorphismProcess.getClinitMethod(sc);
	    	BriefUnitGraph clinitGraph = new BriefUnitGraph(clinitMethod.getActiveBody());
	    	ContextMessage clinitContext = new ContextMessage(clinitMethod, clinitGraph);
	    	// The subclass initializer's first head is recorded as its resume point, so once the
	    	// superclass initializer returns, the subclass initializer starts from its beginning.
	    	processBeforeClinit(sc,(Stmt)currentContext.getControlFlowGraph().getHeads().get(0),currentContext,clinitContext,gm);
	    	return getHeadsOfClinitMethod(sc.getSuperclassUnsafe(), clinitContext, gm);
	    }
	    else{
	        // A superclass with no initializer to run is passed over: one above it may have one.
	        return getHeadsOfClinitMethod(sc.getSuperclassUnsafe(), currentContext, gm);
	    }
	}
	
	
	
	/**
	 * Enters the method called by stmt. The target must have an active body, since buildContext
	 * reads it.
	 */
	public static List<Unit> getHeadsOfInvokeExpr(Stmt stmt,ContextMessage currentContext,
			GlobalMessage gm) throws SymbolicValueProcessException{
		InvokeExpr ie = stmt.getInvokeExpr();
		ContextMessage cm = buildContext(ie,currentContext,gm);
		
		return getHeadsOfInvokedMethod(currentContext, cm, gm, stmt);
	}
	
	/**
	 * Pushes the callee frame and returns its valid entry units.
	 */
	private static List<Unit> getHeadsOfInvokedMethod
	    (ContextMessage currentContext,ContextMessage subContext,GlobalMessage gm,
	            Stmt stmt){
	    // Flags the caller frame as one whose current statement has already handed control to a
	    // callee.
	    currentContext.setProcess(true);
        // The call statement is recorded before the push, so that getSucceedUnitAfterReturn can
        // give it back when the callee's frame is popped.
        currentContext.setCurrentStmt(stmt);
        gm.pushNewContext(subContext);
        return CFGProcess.getValidHeads(subContext.getControlFlowGraph().getHeads());
	}
	
	/**
	 * Note that it would return a new stmt or null. When returning null, it means
	 * that the context stack is empty, i.e. the main entry (for example, a method
	 * called by a thread) of the application ends.
	 */
	public static Stmt getSucceedUnitAfterReturn(GlobalMessage gm){	
		// Discards the returning method's frame. The statement returned is the one the now-top
		// frame saved when it was left: a call statement or the statement that triggered an
		// initializer.
		gm.popContext();
		return gm.getContextStack().isEmpty()?null:
		gm.getContextStack().peek().getCurrentStmt();		
	}
	
	/**
	 * True only when the class has not been visited and has a static initializer with an active
	 * body. Classes without an initializer are never marked visited here.
	 */
	public static boolean isClassNeedLoad(SootClass theClass,GlobalMessage gm){
		if(!gm.getVisitedClass().contains(theClass)){
			SootMethod clinitMethod = PolymorphismProcess.getClinitMethod(theClass);
			if(clinitMethod!=null&&clinitMethod.hasActiveBody()){
				return true;
			}
		}
		return false;
	}
	
}
