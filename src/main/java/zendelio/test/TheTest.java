/*
 * Instruments a Jimple body with Soot so that, when a chosen statement is reached, the method
 * prints one line per frame of the current thread's stack trace. testInsert initializes the
 * configuration, takes the first method of the first application class from Soot's Scene,
 * instruments its first unit and prints the resulting body. insertStack splits the added code in
 * two: a loop head placed just before the given statement and a loop body appended after the last
 * unit. The two are joined by an if that jumps forward into the body and a goto that jumps back to
 * the head.
 */
package zendelio.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zendelio.android.config.AndrolicConfigurationManager;

import org.junit.Test;

import soot.Body;
import soot.IntType;
import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootFieldRef;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Unit;
import soot.jimple.IntConstant;
import soot.jimple.Jimple;
import soot.jimple.StaticFieldRef;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;
import soot.util.Chain;

public class TheTest
{

	@Test
	public void testInsert()
	{
		// Arguments are given in command-line form; init runs before any Scene lookup below.
		String[] args = {"-configureFile", "configure\\configuration.txt"};
		AndrolicConfigurationManager.init(args);

		Chain<SootClass> sc = Scene.v().getApplicationClasses();
		System.out.println(sc.size());
		// The first application class and its first declared method are instrumented;
		// getActiveBody needs that method to have a body.
		SootClass sootClass = Scene.v().getApplicationClasses().getFirst();
		SootMethod sootMethod = sootClass.getMethods().get(0);
		Body body = sootMethod.getActiveBody();

		int i=1;
		// Instrumenting at the first unit makes the stack printing run as the method starts.
		Stmt stmt = (Stmt) body.getUnits().getFirst();
		insertStack(body,stmt,i);
		// Prints the instrumented body one unit per line so the inserted statements can be checked
		// by eye.
		Iterator it = body.getUnits().iterator();
		while (it.hasNext())
		{
			System.out.println(it.next().toString());
		}
	}

	/**
	 * Inserts before currentStmt a loop that prints, for each StackTraceElement of the current
	 * thread, a line of the form methodName_elementHash_className_classNameHash. For a frame of
	 * method run in class A, the line reads run_, then the element's hash, then _A_65, since 65 is
	 * the hash of "A". id suffixes every new local name, so calls on one body with different ids
	 * get distinct locals.
	 */
	public void insertStack(Body body, Stmt currentStmt, int id)
	{
		Jimple jimple = Jimple.v();
		Local thread = Jimple.v().newLocal("thread" + id, RefType.v("java.lang.Thread"));
		Local stackTraceArray = Jimple.v().newLocal("stackTraceArray" + id, RefType.v("java.lang.StackTraceElement").makeArrayType());
		Local stackTraceElement = Jimple.v().newLocal("stackTraceElement" + id, RefType.v("java.lang.StackTraceElement"));
		Local printStream = Jimple.v().newLocal("printStream" + id, RefType.v("java.io.PrintStream"));
		Local length = Jimple.v().newLocal("length" + id, IntType.v());
		Local currentIndex = Jimple.v().newLocal("currentIndex" + id, IntType.v());
		Local builder = Jimple.v().newLocal("builder" + id, RefType.v("java.lang.StringBuilder"));
		Local tempStringLocal = Jimple.v().newLocal("tempString" + id, RefType.v("java.lang.String"));
		Local tempIntLocal = Jimple.v().newLocal("tempInt" + id, IntType.v());

		// Every statement built below refers to these locals, and a Soot body may only use locals
		// registered in its own local chain.
		body.getLocals().add(thread);
		body.getLocals().add(stackTraceArray);
		body.getLocals().add(stackTraceElement);
		body.getLocals().add(printStream);
		body.getLocals().add(length);
		body.getLocals().add(currentIndex);
		body.getLocals().add(builder);
		body.getLocals().add(tempStringLocal);
		body.getLocals().add(tempIntLocal);

		// These signatures are resolved with getMethodUnsafe, which returns null rather than
		// throwing when no method matches, so a signature that does not match fails only at the
		// following makeRef.
		String appendStringSignature = "java.lang.StringBuilder append(java.lang.String)";
		String appendIntSignature = "java.lang.StringBuilder append(int)";
		// 插入到方法体末尾
		List<Unit> unitsList = new ArrayList<>();
		// 在该语句前插入
		List<Unit> beforeUnitsList = new ArrayList<>();

		SootClass systemClass = Scene.v().getSootClass("java.lang.System");
		SootField systemOutField = systemClass.getFieldByNameUnsafe("out");
		SootFieldRef systemOutRef = systemOutField.makeRef();
		StaticFieldRef systemOutStaticField = jimple.newStaticFieldRef(systemOutRef);
		// Built early because the if statement further down needs its jump target before the
		// loop-body list exists; it loads System.out into printStream and becomes the first unit
		// of that body.
		Unit ifBody = jimple.newAssignStmt(printStream, systemOutStaticField);

		// getMethod throws when the signature is not found, unlike the getMethodUnsafe lookups
		// further down.
		SootMethodRef methodRef = Scene.v().getSootClass("java.lang.Thread").getMethod("java.lang.Thread currentThread()").makeRef();

		// 给thread赋值: thread = Thread.currentThread();
		beforeUnitsList.add(jimple.newAssignStmt(thread, jimple.newStaticInvokeExpr(methodRef)));
		// 给调用栈赋值: stackTraceArray= (java.lang.StackTraceElement[]) thread.getStackTrace();
		SootMethodRef getStackTrace=Scene.v().getSootClass("java.lang.Thread").getMethod("java.lang.StackTraceElement[] getStackTrace()").makeRef();
		// The array is fetched once before the loop, so every iteration walks the same snapshot of
		// the stack.
		beforeUnitsList.add(jimple.newAssignStmt(stackTraceArray, jimple.newVirtualInvokeExpr(thread, getStackTrace)));
		// currentIndex = 0;
		beforeUnitsList.add(jimple.newAssignStmt(currentIndex, IntConstant.v(0)));
		// 循环的头部
		Stmt target = jimple.newNopStmt();
		// The nop marks the loop head; the closing goto jumps back here, so length is reloaded and
		// the test repeated each round.
		beforeUnitsList.add(target);
		// length = arraylength stackTraceArray;
		beforeUnitsList.add(jimple.newAssignStmt(length, jimple.newLengthExpr(stackTraceArray)));
		// if (currentIndex < length)
		beforeUnitsList.add(jimple.newIfStmt(jimple.newLtExpr(currentIndex, length), ifBody));

		// When currentIndex < length fails, control falls from the if into currentStmt and the
		// original code runs on unchanged. With a three-frame trace the if jumps into the body for
		// indexes 0, 1 and 2, then falls through at 3.
		body.getUnits().insertBefore(beforeUnitsList, currentStmt);


		SootClass stackTraceElementClass = Scene.v().getSootClass("java.lang.StackTraceElement");
		SootClass stringClass = Scene.v().getSootClass("java.lang.String");
		SootClass stringBuilderClass = Scene.v().getSootClass("java.lang.StringBuilder");
		SootClass printStreamClass = Scene.v().getSootClass("java.io.PrintStream");
		// if的body
		// builder = new java.lang.StringBuilder();
		unitsList.add(jimple.newAssignStmt(builder, jimple.newNewExpr(Scene.v().getRefType("java.lang.StringBuilder"))));
		// stackTraceElement = stackTraceArray[currentIndex];
		unitsList.add(jimple.newAssignStmt(stackTraceElement, jimple.newArrayRef(stackTraceArray, currentIndex)));
		//-----------  tempString=stackTraceElement.getMethodName();	-------------------
		unitsList.add(jimple.newAssignStmt(tempStringLocal, jimple.newVirtualInvokeExpr(stackTraceElement, stackTraceElementClass.getMethodUnsafe("java.lang.String getMethodName()").makeRef())));
		// String.valueOf(Object) turns a null name into the text null, so the StringBuilder
		// constructor gets a string in every case.
		unitsList.add(jimple.newAssignStmt(tempStringLocal, jimple.newStaticInvokeExpr(stringClass.getMethodUnsafe("java.lang.String valueOf(java.lang.Object)").makeRef(),tempStringLocal)));
		// builder.<init>(tempString);
		unitsList.add(jimple.newInvokeStmt(jimple.newSpecialInvokeExpr(builder, stringBuilderClass.getMethodUnsafe("void <init>(java.lang.String)").makeRef(), tempStringLocal)));
		// -----------------   builder = builder.append("_");   ---------------------
		unitsList.add(jimple.newAssignStmt(builder, jimple.newVirtualInvokeExpr(builder, stringBuilderClass.getMethodUnsafe(appendStringSignature).makeRef(), StringConstant.v("_"))));
		// ------------------	tempInt=stackTraceElement.hashCode();	-------
		unitsList.add(jimple.newAssignStmt(stackTraceElement, jimple.newArrayRef(stackTraceArray, currentIndex)));
		// This is the hash of the StackTraceElement object itself, not of any of its strings.
		unitsList.add(jimple.newAssignStmt(tempIntLocal, jimple.newVirtualInvokeExpr(stackTraceElement, stackTraceElementClass.getMethodUnsafe("int hashCode()").makeRef())));
		// builder=builder.append(tempInt);
		unitsList.add(jimple.newAssignStmt(builder, jimple.newVirtualInvokeExpr(builder, stringBuilderClass.getMethodUnsafe(appendIntSignature).makeRef(), tempIntLocal)));
		// ------------------	builder=builder.append("_");	-------
		unitsList.add(jimple.newAssignStmt(builder, jimple.newVirtualInvokeExpr(builder, stringBuilderClass.getMethodUnsafe(appendStringSignature).makeRef(), StringConstant.v("_"))));
		// -----------------   tempString = stackTraceElement.getClassName();  ---------------------
		unitsList.add(jimple.newAssignStmt(stackTraceElement, jimple.newArrayRef(stackTraceArray, currentIndex)));
		// The class name is appended here as text, and a few units below it is appended again as
		// its String hash.
		unitsList.add(jimple.newAssignStmt(tempStringLocal, jimple.newVirtualInvokeExpr(stackTraceElement, stackTraceElementClass.getMethodUnsafe("java.lang.String getClassName()").makeRef())));
		// builder = builder.append(tempString);
		unitsList.add(jimple.newAssignStmt(builder, jimple.newVirtualInvokeExpr(builder, stringBuilderClass.getMethodUnsafe(appendStringSignature).makeRef(), tempStringLocal)));
		// ------------------	builder=builder.append("_");	-------
		unitsList.add(jimple.newAssignStmt(builder, jimple.newVirtualInvokeExpr(builder, stringBuilderClass.getMethodUnsafe(appendStringSignature).makeRef(), StringConstant.v("_"))));
		// -----------------    stackTraceElement = (java.lang.StackTraceElement) stackTraceArray[currentIndex];  -------------------
		unitsList.add(jimple.newAssignStmt(stackTraceElement, jimple.newArrayRef(stackTraceArray, currentIndex)));
		//-------------------  tempString=stackTraceElement.getClassName();   ----------------------------
		unitsList.add(jimple.newAssignStmt(tempStringLocal, jimple.newVirtualInvokeExpr(stackTraceElement, stackTraceElementClass.getMethodUnsafe("java.lang.String getClassName()").makeRef())));
		// ----------------- tempInt=tempString.hashCode();    ------------------------------------
		unitsList.add(jimple.newAssignStmt(tempIntLocal, jimple.newVirtualInvokeExpr(tempStringLocal, stringClass.getMethodUnsafe("int hashCode()").makeRef())));
		// For class name A this appends 65, since the String hash of a one-character string is
		// that character's code.
		unitsList.add(jimple.newAssignStmt(builder, jimple.newVirtualInvokeExpr(builder, stringBuilderClass.getMethodUnsafe(appendIntSignature).makeRef(), tempIntLocal)));
		// ---------------  String tempStr=builder.toString();  ---------------------------
		unitsList.add(jimple.newAssignStmt(tempStringLocal, jimple.newVirtualInvokeExpr(builder, stringBuilderClass.getMethodUnsafe("java.lang.String toString()").makeRef())));
		// ----------------  printStream.println(tempStr);   ----------------------------------
		unitsList.add(jimple.newInvokeStmt(jimple.newVirtualInvokeExpr(printStream, printStreamClass.getMethodUnsafe("void println(java.lang.String)").makeRef(), tempStringLocal)));
		// currentindex=currentIndex+1
		unitsList.add(jimple.newAssignStmt(currentIndex, jimple.newAddExpr(currentIndex, IntConstant.v(1))));
		// goto target
		unitsList.add(jimple.newGotoStmt(target));

		// ifBody goes first so the if's jump lands on the start of the appended block.
		unitsList.add(0, ifBody);
		// A valid body never falls off its last unit, so this block is entered only by the if's
		// jump, and its closing goto keeps it from running off the end.
		body.getUnits().insertAfter(unitsList, body.getUnits().getLast());
	}

}
