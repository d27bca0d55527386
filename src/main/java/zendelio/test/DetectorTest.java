/*
 * Scratch JUnit checks that exercise Soot APIs and plain Java library behavior, mostly by printing
 * results instead of asserting them, plus a helper that instruments a Soot body. insertStack
 * rewrites a method body so that, just before a given statement, it walks the current thread's
 * stack trace and prints one line per frame. Its loop header goes in front of that statement, and
 * its loop body is appended at the end of the method. The tests share no state with each other.
 * The small helpers show how reassigning a parameter differs from mutating the object it refers
 * to.
 */
package zendelio.test;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import soot.Body;
import soot.IntType;
import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Unit;
import soot.jimple.ClassConstant;
import soot.jimple.IntConstant;
import soot.jimple.Jimple;
import soot.jimple.NopStmt;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;

public class DetectorTest {
	
	/**
	 * Rebinding the parameter changes only this method's copy of the reference; the caller's
	 * builder keeps its contents.
	 */
	public void processString(StringBuilder sb){
		sb = new StringBuilder("abc");
	}
	
	@Test
	public void test_classConstantToSootType(){
		ClassConstant cc = ClassConstant.v("Object/sdf/d");
		cc.toSootType();
	}

	@Test
	public void test_argument() {
		String[] args = { "-h" };
		Scene.v().getSootClass("");
	}

	/**
	 * Before currentStmt it stores Thread.currentThread().getStackTrace(), sets a counter to zero
	 * and tests counter < length. When the test fails, control falls into currentStmt unchanged;
	 * otherwise it jumps to the appended loop body, which prints one frame and jumps back to the
	 * nop head. The index is added to every new local name, so repeated calls on one body with
	 * different indexes add distinct locals.
	 */
	public void insertStack(Body body, Stmt currentStmt, int index) {
		Jimple jimple = Jimple.v();
		Local localThread = Jimple
				.v()
				.newLocal("thread" + index,
						RefType.v("java.lang.Thread"));
		Local localStackTraceArray = Jimple
				.v()
				.newLocal("stackTraceArray" + index,
						RefType.v("java.lang.StackTraceElement").makeArrayType());
		Local localStackTraceElement = Jimple
				.v()
				.newLocal("stackTraceElement" + index,
						RefType.v("java.lang.StackTraceElement"));
		Local localPrintStream = Jimple
				.v()
				.newLocal("printStream" + index,
						RefType.v("java.io.PrintStream"));
		Local localArrayLength = Jimple.v().newLocal("length" + index,
				IntType.v());
		Local localCurrentIndex = Jimple.v().newLocal("currentIndex" + index,
				IntType.v());
		Local localStringBuilder = Jimple
				.v()
				.newLocal("builder" + index,
						RefType.v("java.lang.StringBuilder"));
		Local localTempString = Jimple.v().newLocal("tempString" + index,
				RefType.v("java.lang.String"));
		Local localTempInt = Jimple.v().newLocal("tempInt" + index,
				IntType.v());
		// The locals are registered with the body so the inserted statements refer to declared
		// variables.
		body.getLocals().add(localThread);
		body.getLocals().add(localStackTraceArray);
		body.getLocals().add(localStackTraceElement);
		body.getLocals().add(localPrintStream);
		body.getLocals().add(localArrayLength);
		body.getLocals().add(localCurrentIndex);
		body.getLocals().add(localStringBuilder);
		body.getLocals().add(localTempString);
		body.getLocals().add(localTempInt);

		String append = "java.lang.StringBuilder append(java.lang.String)";
		String appendInt = "java.lang.StringBuilder append(int)";

		List<Unit> insertAfterList = new ArrayList<Unit>();

		SootClass systemClass = Scene.v().getSootClass("java.lang.System");
		// This is the loop body's first statement and the target of the loop test, so it is
		// created before the header and added to the end of the method later, first in
		// insertAfterList.
		Unit afterHeadUnit = jimple.newAssignStmt(localPrintStream,
				jimple.newStaticFieldRef(systemClass
						.getFieldByNameUnsafe("out").makeRef()));

		List<Unit> insertBeforeList = new ArrayList<Unit>();
		insertBeforeList
				.add(jimple.newAssignStmt(localThread, jimple
						.newStaticInvokeExpr(Scene
								.v()
								.getSootClass("java.lang.Thread")
								.getMethod(
										"java.lang.Thread currentThread()")
								.makeRef())));
		SootMethodRef getStackTraceRef = Scene
				.v()
				.getSootClass("java.lang.Thread")
				.getMethod("java.lang.StackTraceElement[] getStackTrace()")
				.makeRef();
		// getStackTrace is a class method of Thread, so it is called with a virtual invoke.
		insertBeforeList.add(jimple.newAssignStmt(localStackTraceArray, jimple
				.newVirtualInvokeExpr(localThread, getStackTraceRef)));
		// Frame 0 is printed first. With a three-frame stack the body runs for counters 0, 1 and
		// 2, and the test fails at 3.
		insertBeforeList.add(jimple.newAssignStmt(localCurrentIndex,
				IntConstant.v(0)));
		// loop head: re-checks the index against the array length
		NopStmt stmt = jimple.newNopStmt();
		insertBeforeList.add(stmt);
		// The length is reloaded after the nop on every pass, so the goto that ends the loop body
		// targets the nop and the test always sees the current counter.
		insertBeforeList.add(jimple.newAssignStmt(localArrayLength,
				jimple.newLengthExpr(localStackTraceArray)));
		insertBeforeList.add(jimple.newIfStmt(jimple.newLtExpr(
				localCurrentIndex, localArrayLength), afterHeadUnit));

		// The header goes in list order directly ahead of currentStmt, so a failing test falls
		// straight through into it.
		body.getUnits().insertBefore(insertBeforeList, currentStmt);


		SootClass stackTraceElementClass = Scene
				.v()
				.getSootClass("java.lang.StackTraceElement");
		SootClass stringClass = Scene.v().getSootClass("java.lang.String");
		SootClass stringBuilderClass = Scene
				.v()
				.getSootClass("java.lang.StringBuilder");
		SootClass printStreamClass = Scene.v().getSootClass(
				"java.io.PrintStream");
		// The new below is paired with one special <init> call; the later parts are appended.
		insertAfterList.add(afterHeadUnit);
		insertAfterList.add(jimple.newAssignStmt(localStringBuilder,
				jimple.newNewExpr(Scene.v().getRefType(
						"java.lang.StringBuilder"))));
		// Each part reloads the current frame from the array into the same local before calling a
		// method on it.
		insertAfterList.add(jimple.newAssignStmt(localStackTraceElement,
				jimple.newArrayRef(localStackTraceArray, localCurrentIndex)));
		insertAfterList
				.add(jimple.newAssignStmt(localTempString, jimple.
						newVirtualInvokeExpr(localStackTraceElement,
								stackTraceElementClass.getMethodUnsafe(
										"java.lang.String getMethodName()")
										.makeRef())));
		// valueOf(Object) turns a null method name into the string null, so the builder
		// constructor gets a non-null string.
		insertAfterList
				.add(jimple.newAssignStmt(
						localTempString,
						jimple.newStaticInvokeExpr(
								stringClass.getMethodUnsafe(
										"java.lang.String valueOf(java.lang.Object)")
										.makeRef(), localTempString)));
		// The line reads method name, frame hash, class name and class-name hash, joined by
		// underscores; a frame for method run in class A prints run_, then the frame's hash, then
		// _A_65.
		insertAfterList.add(jimple.newInvokeStmt(
				jimple.newSpecialInvokeExpr(localStringBuilder,
						stringBuilderClass.getMethodUnsafe(
								"void <init>(java.lang.String)").makeRef(),
						localTempString)));
		// append returns the builder, which is stored back into the same local.
		insertAfterList.add(jimple.newAssignStmt(localStringBuilder, jimple
				.newVirtualInvokeExpr(localStringBuilder, stringBuilderClass
						.getMethodUnsafe(append).makeRef(), StringConstant.v("_"))));
		insertAfterList.add(jimple.newAssignStmt(localStackTraceElement,
				jimple.newArrayRef(localStackTraceArray, localCurrentIndex)));
		// This is the hash of the StackTraceElement object itself, not of any of its strings.
		insertAfterList.add(jimple.newAssignStmt(localTempInt, jimple
				.newVirtualInvokeExpr(localStackTraceElement,
						stackTraceElementClass.getMethodUnsafe("int hashCode()")
								.makeRef())));
		insertAfterList.add(jimple.newAssignStmt(localStringBuilder, jimple
				.newVirtualInvokeExpr(localStringBuilder, stringBuilderClass
						.getMethodUnsafe(appendInt).makeRef(), localTempInt)));

		insertAfterList.add(jimple.newAssignStmt(localStringBuilder, jimple
				.newVirtualInvokeExpr(localStringBuilder, stringBuilderClass
						.getMethodUnsafe(append).makeRef(), StringConstant.v("_"))));
		insertAfterList.add(jimple.newAssignStmt(localStackTraceElement,
				jimple.newArrayRef(localStackTraceArray, localCurrentIndex)));
		insertAfterList
				.add(jimple.newAssignStmt(localTempString, jimple.
						newVirtualInvokeExpr(localStackTraceElement,
								stackTraceElementClass.getMethodUnsafe(
										"java.lang.String getClassName()")
										.makeRef())));
		insertAfterList.add(jimple.newAssignStmt(localStringBuilder, jimple
				.newVirtualInvokeExpr(localStringBuilder, stringBuilderClass
						.getMethodUnsafe(append).makeRef(), localTempString)));
		insertAfterList.add(jimple.newAssignStmt(localStringBuilder, jimple
				.newVirtualInvokeExpr(localStringBuilder, stringBuilderClass
						.getMethodUnsafe(append).makeRef(), StringConstant.v("_"))));
		insertAfterList.add(jimple.newAssignStmt(localStackTraceElement,
				jimple.newArrayRef(localStackTraceArray, localCurrentIndex)));
		insertAfterList
				.add(jimple.newAssignStmt(
						localTempString,
						jimple.newVirtualInvokeExpr(localStackTraceElement, stackTraceElementClass
										.getMethodUnsafe("java.lang.String getClassName()")
										.makeRef())));
		// The String hash of the class name, for example 65 for a class named A.
		insertAfterList.add(jimple.newAssignStmt(localTempInt, jimple
				.newVirtualInvokeExpr(localTempString,
						stringClass.getMethodUnsafe("int hashCode()").makeRef())));
		insertAfterList.add(jimple.newAssignStmt(localStringBuilder, jimple
				.newVirtualInvokeExpr(localStringBuilder, stringBuilderClass
						.getMethodUnsafe(appendInt).makeRef(), localTempInt)));
	
		insertAfterList.add(jimple.newAssignStmt(localTempString, jimple
				.newVirtualInvokeExpr(localStringBuilder,
						stringBuilderClass.getMethodUnsafe(
								"java.lang.String toString()").makeRef())));
		// The finished line goes to System.out through the PrintStream loaded at the top of the
		// loop body.
		insertAfterList
				.add(jimple.newInvokeStmt(jimple.newVirtualInvokeExpr(
						localPrintStream,
						printStreamClass.getMethodUnsafe(
								"void println(java.lang.String)").makeRef(),
						localTempString)));

		// The counter advances by one, then the goto returns to the head, which reloads the length
		// and tests again.
		insertAfterList.add(jimple.newAssignStmt(localCurrentIndex,
				jimple.newAddExpr(localCurrentIndex, IntConstant.v(1))));
		insertAfterList.add(jimple.newGotoStmt(stmt));

		// The loop body goes after the body's current last unit; it is entered through the
		// header's conditional jump and ends in the goto back to the head.
		body.getUnits().insertAfter(insertAfterList,
				body.getUnits().getLast());
	}
	
	@Test
	public void test_generateFile() throws IOException{
		double d = 1.3;
		Double.hashCode(d);
		
		
		StringBuilder sb = null;
		System.out.println(sb == null);
		
		String s1 = "ab";
		String s2 = "ba";
		// Comparison stops at the first differing character, and 'a' minus 'b' gives -1.
		System.out.println(s1.compareTo(s2));
		
		SootMethod m1 = null;
		TreeMap<Integer, Integer> tree = new TreeMap<Integer, Integer>();
		// The tree is empty, so ceilingEntry returns null.
		tree.ceilingEntry(3);
		
		SootMethod m2 = null;
		
		// Both references are null, so this prints true.
		System.out.println(m1 == m2);
		Random rand = new Random();
		rand.nextDouble();
		
		String theStr = "a-b-c-";
		// split drops trailing empty strings, so "a-b-c-" yields three parts and the next line
		// prints 3 c.
		String[] theArray = theStr.split("-");
		System.out.println(theArray.length + " " + theArray[2]);
		
		// Passing false truncates any existing file. For i equal to 1 the loops write String
		// a1="abc"; and if( a1 != input) followed by a tab-indented println of ok; there are 25 of
		// each.
		FileWriter writer = new FileWriter("infinite_loop_test.txt", false);
		for (int i = 1; i <= 25; i ++){
			writer.write("String a" + i + "=\"abc\";\n");
		}
		
		for (int i = 1; i <= 25; i ++){
			writer.write("if( a" + i + " != input)\n");
			writer.write("\tSystem.out.println(\"ok\");\n");
		}
		
		writer.write("\n");
		
		writer.close();
	}
	
	/**
	 * The list object itself is changed, so the caller in listTest sees the element and prints 1.
	 */
	public void addElementToList(List<String> theList){
		theList.add("abcde");
	}
	
	@Test
	public void listTest() {
		List<String> elements = new ArrayList<String>();
		addElementToList(elements);
		System.out.println(elements.size());
	}
	
	@Test
	public void test_copyList() {
		Map<String, Integer> theMap = new HashMap<String, Integer>();
		
		int c = 0;
		// Parsed in base 2, 1111 is 8 + 4 + 2 + 1 = 15.
		System.out.println(Integer.parseInt("1111", 2));
		Random rand = new Random(System.currentTimeMillis());
		rand.nextInt();
		theMap.put("abc", 123);
		// The value 123 was just stored under "abc", so this prints true.
		System.out.println(theMap.containsValue(123));
		
		List<String> copyList = new ArrayList<String>();
		List<String> list = new ArrayList<String>();
		
		List<String> list2 = new ArrayList<String>();
		list2.add("a");
		list2.add("b");
		// The view returned by subList is discarded and list2 is unchanged; the sort below keeps
		// a, b.
		list2.subList(0, 1);
		Collections.sort(list2);
		StringBuilder sb = new StringBuilder("abc");
		// replace swaps index 0 for d, so this prints dbc.
		System.out.println(sb.replace(0, 1, "d"));
		// With c equal to 0, 0 + 26 - 97 = -71; Java's % keeps the dividend's sign, so -71 % 26 =
		// -19, and -19 + 97 = 78, which is the char N.
		char newc = (char)((c + 26 - 'a') % 26 + 'a');
		System.out.println(newc);
		for (String name : list2) {
			System.out.println(name);
		}
	}
	
	@Test
	public void test_list(){
		List<String> a = Arrays.asList("a", "b", "c");
		// A range from 1 to 1 is empty, so this prints 0.
		List<String> b = a.subList(1, 1);
		System.out.println(b.size());
	}
	
	@Test
	public void test_regularMatch() {
		// The \$ matches a literal dollar sign, and .* may match nothing, so
		// "android.view.View$OnListener" matches and true is printed.
		Pattern p = Pattern.compile("android\\.view\\.View\\$On.*Listener");
		Matcher m = p.matcher("android.view.View$OnListener");
		System.out.println(m.matches());
	}

	/**
	 * Consumes elements from the caller's iterator, stopping right after "n" or when it runs out;
	 * the caller continues from that position.
	 */
	public void traverseList(Iterator<String> it) {
		while (it.hasNext()) {
			String s = it.next();
			if (s.equals("n")) {
				return;
			}
		}
	}
	
	/**
	 * When "h" comes up, traverseList consumes i through n before h is printed, so the output is a
	 * to h, then o to z.
	 */
	@Test
	public void test_Iterator() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 26; i ++ ){
			list.add(String.valueOf((char)('a' + i)));
		}
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			String s = it.next();
			if (s.equals("h")) {
				traverseList(it);
			}
			System.out.println(s);
		}
	}
	
	@Test
	public void test_CallGraph() throws IOException {
		
		List<String> list = new LinkedList<String>();
		Stack<String> stack = new Stack<String>();
		
		
		List<String> list2 = new ArrayList<String>();
		
	}
	
	@Test
	public void map_test(){
		
		Map<String, String> map = new HashMap<String, String>();
		// HashMap accepts a null key and a null value, so get(null) prints hello world.
		map.put(null, "hello world");
		map.put("abc", null);
		System.out.println(map.get(null));
		map.get("abc");
		
		Random rand = new Random();
		// Keys are i plus a random value in [0, 100000), so they run from "0" up to "1099998";
		// repeats overwrite, leaving at most one million entries.
		for(int i = 0; i < 1000000; i ++){
			map.put(String.valueOf(i + rand.nextInt(100000)), String.valueOf(i));
		}
		// The first timed loop does one million getOrDefault lookups of keys "0" to "999999", and
		// the second loop repeats them with get; each elapsed time is printed in seconds.
		long startTime = System.currentTimeMillis();
		for(int i = 0; i < 1000000; i ++){
			map.getOrDefault(String.valueOf(i), null);
		}
		long endTime = System.currentTimeMillis();
		System.out.println((endTime - startTime) / 1000.0f);
		
		startTime = System.currentTimeMillis();
		for(int i = 0; i < 1000000; i ++){
			map.get(String.valueOf(i));
		}
		endTime = System.currentTimeMillis();
		System.out.println((endTime - startTime) / 1000.0f);
	}
}
