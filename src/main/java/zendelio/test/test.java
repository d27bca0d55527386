/*
 * Instruments a Soot Jimple method body so that, just before a given statement, it logs each frame
 * of the current thread's stack trace and then one line made of a prefix and a target value's hash
 * code. The single method first adds new locals to the body's local chain. It then inserts the
 * setup statements and a loop head before the statement, and appends the loop body after the
 * method's last unit, linked by a shared jump box and a closing goto. When the loop ends, control
 * falls through to a StringBuilder sequence that calls android.util.Log.i. Every class whose
 * method is looked up must be resolvable in the Scene.
 */
package zendelio.test;

import java.util.ArrayList;
import java.util.List;

import soot.Body;
import soot.BooleanType;
import soot.IntType;
import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.UnitBox;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.GotoStmt;
import soot.jimple.IfStmt;
import soot.jimple.IntConstant;
import soot.jimple.InvokeStmt;
import soot.jimple.Jimple;
import soot.jimple.ReturnVoidStmt;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;

/**
 * Keeps no fields, so each call works only on the Body, statement and values passed to it.
 */
public class test {

    /**
     * 在 stmt 之前插入日志语句：输出 apk 前缀加上 target 的 hashCode，并构造打印调用栈的语句
     * @param body
     * @param apk
     * @param stmt
     * @param pr
     * @param sc
     * @param target
     */
    private void insertlogBefore_execute_cancel_1(Body body, String apk, Stmt stmt, String pr, SootClass sc, Value target) {

//从locals中找到原本已经存在的local
        Local firstLocal = body.getLocals().getFirst();
        Jimple.v().newLocal("str_0", RefType.v(sc.getType().toString()));
        // The builder and the final message String get locals of their own, placed after the first
        // local, so no local of the method loses its value.
        Local builderLocal = Jimple.v().newLocal("str_2", RefType.v("java.lang.StringBuilder"));
        body.getLocals().insertAfter(builderLocal, firstLocal);
        Local messageLocal = Jimple.v().newLocal("str_3", RefType.v("java.lang.String"));
        body.getLocals().insertAfter(messageLocal, builderLocal);
        // lastLocal is read after the two insertions above, so if the body began with a single
        // local, lastLocal is now messageLocal and the loop locals land before it.
        Local lastLocal = body.getLocals().getLast();

/**************************插入新local********************************************/
        Local thread = Jimple.v().newLocal("str_0_1", RefType.v("java.lang.Thread"));
        Local stackTraceElementArray = Jimple.v().newLocal("str_0_2", RefType.v("java.lang.StackTraceElement").makeArrayType());
        Local index = Jimple.v().newLocal("str_0_3", IntType.v());
        Local length = Jimple.v().newLocal("str_0_4", IntType.v());
        Local printStream = Jimple.v().newLocal("str_0_5", RefType.v("java.io.PrintStream"));
        Local stringBuilder = Jimple.v().newLocal("str_0_6", RefType.v("java.lang.StringBuilder"));
        Local stackTraceElement = Jimple.v().newLocal("str_0_7", RefType.v("java.lang.StackTraceElement"));
        Local tempString = Jimple.v().newLocal("str_0_8", RefType.v("java.lang.String"));
        Local classNameHash = Jimple.v().newLocal("str_0_9", IntType.v());
        Jimple.v().newLocal("str_0_10", BooleanType.v());
        // Each local is inserted directly before lastLocal, so they keep this order. With an
        // original chain a, b the result is a, str_2, str_3, str_0_1 through str_0_9, b; str_4 and
        // str_5 are later slotted after str_3.
        body.getLocals().insertBefore(thread, lastLocal);
        body.getLocals().insertBefore(stackTraceElementArray, lastLocal);
        body.getLocals().insertBefore(index, lastLocal);
        body.getLocals().insertBefore(length, lastLocal);
        body.getLocals().insertBefore(printStream, lastLocal);
        body.getLocals().insertBefore(stringBuilder, lastLocal);
        body.getLocals().insertBefore(stackTraceElement, lastLocal);
        body.getLocals().insertBefore(tempString, lastLocal);
        body.getLocals().insertBefore(classNameHash, lastLocal);

        //获取当前线程和调用栈
        SootMethod currentThreadMethod = Scene.v().getSootClass("java.lang.Thread").getMethod("java.lang.Thread currentThread()");
        Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(currentThreadMethod.makeRef()));
        // The current thread is fetched into a local, because a virtual invoke in Jimple needs a
        // Local as its base for the getStackTrace call below.
        AssignStmt insertedStmt3 = Jimple.v().newAssignStmt(thread, Jimple.v().newStaticInvokeExpr(currentThreadMethod.makeRef()));
        body.getUnits().insertBefore(insertedStmt3, stmt);
        SootMethod getStackTraceMethod = Scene.v().getSootClass("java.lang.Thread").getMethod("java.lang.StackTraceElement[] getStackTrace()");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(thread, getStackTraceMethod.makeRef()));
        AssignStmt insertedStmt4 = Jimple.v().newAssignStmt(stackTraceElementArray, Jimple.v().newVirtualInvokeExpr(thread, getStackTraceMethod.makeRef()));
        body.getUnits().insertBefore(insertedStmt4, stmt);
        Jimple.v().newAssignStmt(index, IntConstant.v(1));
        SootMethod integerInitMethod = Scene.v().getSootClass("java.lang.Integer").getMethod("void <init>(int)");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(index, integerInitMethod.makeRef(), IntConstant.v(0)));
        // index is set to 0 only here, before the loop head, so the loop walks frames 0 to
        // length-1 exactly once per execution of stmt.
        AssignStmt insertedStmt6 = Jimple.v().newAssignStmt(index, IntConstant.v(0));
        body.getUnits().insertBefore(insertedStmt6, stmt);

/**************************给stmt个导航******************************************************/
        UnitBox loopBodyBox = Jimple.v().newStmtBox(null);
        UnitBox returnBox = Jimple.v().newStmtBox(null);
        ReturnVoidStmt returnStmt = Jimple.v().newReturnVoidStmt();
        // The goto at the end of the loop body jumps back to this assignment, so the array length
        // is re-read before every comparison.
        AssignStmt loopEntrance = Jimple.v().newAssignStmt(length, Jimple.v().newLengthExpr(stackTraceElementArray));
        // The if holds loopBodyBox itself, which has no target yet; setting the box's unit later
        // redirects this jump to the first loop-body statement.
        IfStmt loopEntranceIf = Jimple.v().newIfStmt(Jimple.v().newLtExpr(index, length), loopBodyBox);

        // Each setUnit replaces the box's previous target, so after these three calls this box
        // points to returnStmt.
        returnBox.setUnit(loopEntrance);
        returnBox.setUnit(loopEntranceIf);
        returnBox.setUnit(returnStmt);
        // The loop head goes before stmt: while index < length it jumps into the loop body, else
        // it falls through to the statements below.
        body.getUnits().insertBefore(loopEntrance, stmt);
        // On a false comparison the if falls through to whatever follows it before stmt. The
        // builder statements inserted later also go directly before stmt, so they sit between this
        // if and stmt and run once the loop has finished.
        body.getUnits().insertBefore(loopEntranceIf, stmt);

        //循环体：拼接调用栈中的方法名和类名
        AssignStmt insertedStmt7 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newNewExpr(RefType.v("java.lang.StringBuilder")));
        // The loop head jumps to the first unit of the loop body; the body's units are collected
        // in loopUnits and appended after the method's last unit.
        loopBodyBox.setUnit(insertedStmt7);
        List<Unit> loopUnits = new ArrayList<Unit>();
        loopUnits.add(insertedStmt7);
        SootMethod builderInitMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("void <init>(java.lang.String)");
        // Each iteration builds a fresh StringBuilder seeded with this prefix, so no text carries
        // over from one frame to the next.
        InvokeStmt insertedStmt8 = Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stringBuilder, builderInitMethod.makeRef(), StringConstant.v("AsyncTaskTest_path: ")));
        loopUnits.add(insertedStmt8);

        // Only units added through getUnits() become statements of the body, so each unit built in
        // this block is added to loopUnits in execution order.
        AssignStmt insertedStmt10 = Jimple.v().newAssignStmt(stackTraceElement, Jimple.v().newArrayRef(stackTraceElementArray, index));
        // The current frame is array[index]; if index reached length this would throw, which the
        // loop head's index < length check rules out.
        loopUnits.add(insertedStmt10);
        SootMethod getMethodNameMethod = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getMethodName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stackTraceElement, getMethodNameMethod.makeRef()));
        // The method name of the frame is taken first, so it is the first part after the prefix in
        // each logged line.
        AssignStmt insertedStmt12 = Jimple.v().newAssignStmt(tempString, Jimple.v().newVirtualInvokeExpr(stackTraceElement, getMethodNameMethod.makeRef()));
        loopUnits.add(insertedStmt12);
        SootMethod valueOfMethod = Scene.v().getSootClass("java.lang.String").getMethod("java.lang.String valueOf(java.lang.Object)");
        Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(valueOfMethod.makeRef(), tempString));
        // String.valueOf(Object) turns a null method name into the text "null" before it is
        // appended.
        AssignStmt insertedStmt14 = Jimple.v().newAssignStmt(tempString, Jimple.v().newStaticInvokeExpr(valueOfMethod.makeRef(), tempString));
        loopUnits.add(insertedStmt14);
        SootMethod appendStringMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod.makeRef(), tempString));
        AssignStmt insertedStmt16 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod.makeRef(), tempString));
        loopUnits.add(insertedStmt16);
        SootMethod appendSeparatorMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod.makeRef(), StringConstant.v("_")));
        AssignStmt insertedStmt18 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod.makeRef(), StringConstant.v("_")));
        loopUnits.add(insertedStmt18);

        // The element is read again from array[index]; index is unchanged here, so this yields the
        // same frame as before.
        AssignStmt insertedStmt19 = Jimple.v().newAssignStmt(stackTraceElement, Jimple.v().newArrayRef(stackTraceElementArray, index));
        loopUnits.add(insertedStmt19);
        SootMethod getMethodNameMethod2 = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getMethodName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stackTraceElement, getMethodNameMethod2.makeRef()));
        AssignStmt insertedStmt20 = Jimple.v().newAssignStmt(tempString, Jimple.v().newVirtualInvokeExpr(stackTraceElement, getMethodNameMethod2.makeRef()));
        loopUnits.add(insertedStmt20);
        SootMethod appendIntMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(int)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod.makeRef(), index));
        // The frame index itself is appended next, so a line for frame 3 reads prefix, method
        // name, "_", 3, "_".
        AssignStmt insertedStmt22 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod.makeRef(), index));
        loopUnits.add(insertedStmt22);
        SootMethod appendSeparatorMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod2.makeRef(), StringConstant.v("_")));
        AssignStmt insertedStmt24 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod2.makeRef(), StringConstant.v("_")));
        loopUnits.add(insertedStmt24);

        AssignStmt insertedStmt25 = Jimple.v().newAssignStmt(stackTraceElement, Jimple.v().newArrayRef(stackTraceElementArray, index));
        loopUnits.add(insertedStmt25);
        SootMethod getClassNameMethod = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getClassName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stackTraceElement, getClassNameMethod.makeRef()));
        // The declaring class name of the frame is appended after the index, followed by another
        // "_".
        AssignStmt insertedStmt26 = Jimple.v().newAssignStmt(tempString, Jimple.v().newVirtualInvokeExpr(stackTraceElement, getClassNameMethod.makeRef()));
        loopUnits.add(insertedStmt26);
        SootMethod appendStringMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod2.makeRef(), tempString));
        AssignStmt insertedStmt28 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod2.makeRef(), tempString));
        loopUnits.add(insertedStmt28);
        SootMethod appendSeparatorMethod3 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod3.makeRef(), StringConstant.v("_")));
        AssignStmt insertedStmt30 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod3.makeRef(), StringConstant.v("_")));
        loopUnits.add(insertedStmt30);

        AssignStmt insertedStmt31 = Jimple.v().newAssignStmt(stackTraceElement, Jimple.v().newArrayRef(stackTraceElementArray, index));
        loopUnits.add(insertedStmt31);
        SootMethod getClassNameMethod2 = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getClassName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stackTraceElement, getClassNameMethod2.makeRef()));
        AssignStmt insertedStmt32 = Jimple.v().newAssignStmt(tempString, Jimple.v().newVirtualInvokeExpr(stackTraceElement, getClassNameMethod2.makeRef()));
        loopUnits.add(insertedStmt32);
        SootMethod stringHashCodeMethod = Scene.v().getSootClass("java.lang.String").getMethod("int hashCode()");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(tempString, stringHashCodeMethod.makeRef()));
        // The class name's String.hashCode() is stored in classNameHash, and that int closes the
        // line. A frame at index 2 in method run of class Foo gives "AsyncTaskTest_path:
        // run_2_Foo_" followed by the hash of "Foo".
        AssignStmt insertedStmt33 = Jimple.v().newAssignStmt(classNameHash, Jimple.v().newVirtualInvokeExpr(tempString, stringHashCodeMethod.makeRef()));
        loopUnits.add(insertedStmt33);
        SootMethod appendIntMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(int)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod2.makeRef(), index));
        AssignStmt insertedStmt34 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod2.makeRef(), classNameHash));
        loopUnits.add(insertedStmt34);
        SootMethod builderToStringMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.String toString()");
        // The finished text reuses tempString, the same local the next statement passes to Log.i
        // as the message.
        AssignStmt insertedStmt35 = Jimple.v().newAssignStmt(tempString, Jimple.v().newVirtualInvokeExpr(stringBuilder, builderToStringMethod.makeRef()));
        loopUnits.add(insertedStmt35);

        SootMethod logMethod = Scene.v().getSootClass("android.util.Log").getMethod("int i(java.lang.String,java.lang.String)");
        // Every frame is logged under the fixed tag "AsyncTaskTest_path", unlike the final line,
        // which uses the caller's tag pr.
        InvokeStmt insertedStmt31_log = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(logMethod.makeRef(),
                StringConstant.v("AsyncTaskTest_path"), tempString));
        loopUnits.add(insertedStmt31_log);

        // index grows by 1 before the goto, so the next check compares the following frame index
        // against the re-read length.
        AssignStmt insertedStmt36 = Jimple.v().newAssignStmt(index, Jimple.v().newAddExpr(index, IntConstant.v(1)));
        loopUnits.add(insertedStmt36);
        //跳回循环入口
        GotoStmt insertedStmt41 = Jimple.v().newGotoStmt(loopEntrance);
        loopUnits.add(insertedStmt41);
        // The loop units go after the method's existing last unit in list order. They are entered
        // through the if jump to insertedStmt7 and left through the goto back to loopEntrance.
        body.getUnits().insertAfter(loopUnits, body.getUnits().getLast());

        // The body's first unit, an identity statement such as the this or parameter binding when
        // the method has one.
        Unit firstIdentityStmt = body.getUnits().getFirst();

        //拼接 apk 前缀和 target 的 hashCode，然后输出日志
        AssignStmt newBuilderStmt = Jimple.v().newAssignStmt(builderLocal, Jimple.v().newNewExpr(RefType.v("java.lang.StringBuilder")));
        // From here each statement goes directly before stmt in call order, so the final sequence
        // is new, init, copy target, hashCode, append, toString, log, then stmt.
        body.getUnits().insertBefore(newBuilderStmt, stmt);
        SootMethod builderInitMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("void <init>(java.lang.String)");
        // The builder starts with the apk text, so the final message is that text followed by the
        // target's hash code. With apk "demo_" and a hash of 42 it reads "demo_42".
        InvokeStmt builderInitStmt = Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(builderLocal, builderInitMethod2.makeRef(), StringConstant.v(apk)));
        body.getUnits().insertBefore(builderInitStmt, stmt);
        Local targetLocal = Jimple.v().newLocal("str_4", RefType.v(target.getType().toString()));
        // The two new locals are placed right after messageLocal, targetLocal first and hashLocal
        // second. This keeps them beside the builder and message locals in the declaration chain.
        body.getLocals().insertAfter(targetLocal, messageLocal);
        Local hashLocal = Jimple.v().newLocal("str_5", IntType.v());
        body.getLocals().insertAfter(hashLocal, targetLocal);
        // target is copied into a Local first, because the hashCode call below needs a Local as
        // its receiver and target is only a Value.
        AssignStmt targetAssignStmt = Jimple.v().newAssignStmt(targetLocal, target);
        body.getUnits().insertBefore(targetAssignStmt, stmt);
        SootMethod objectHashCodeMethod = Scene.v().getSootClass("java.lang.Object").getMethod("int hashCode()");
        // hashCode is invoked through Object's method reference, so whichever override the
        // target's runtime class has is what runs.
        AssignStmt hashAssignStmt = Jimple.v().newAssignStmt(hashLocal, Jimple.v().newVirtualInvokeExpr(targetLocal, objectHashCodeMethod.makeRef()));
        body.getUnits().insertBefore(hashAssignStmt, stmt);
        SootMethod appendHashMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(int)");
        // The int overload of append adds the hash's decimal digits, and its result is assigned
        // back to builderLocal, matching how the loop keeps its builder current.
        AssignStmt appendHashStmt = Jimple.v().newAssignStmt(builderLocal, Jimple.v().newVirtualInvokeExpr(builderLocal, appendHashMethod.makeRef(), hashLocal));
        body.getUnits().insertBefore(appendHashStmt, stmt);
        SootMethod toStringMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.String toString()");
        // The finished message goes into messageLocal, the second local placed after the method's
        // first local.
        AssignStmt toStringStmt = Jimple.v().newAssignStmt(messageLocal, Jimple.v().newVirtualInvokeExpr(builderLocal, toStringMethod.makeRef()));
        body.getUnits().insertBefore(toStringStmt, stmt);
        SootMethod logMethod2 = Scene.v().getSootClass("android.util.Log").getMethod("int i(java.lang.String,java.lang.String)");
        // This last inserted statement logs the message under the tag pr and sits directly before
        // stmt, so it runs after the stack walk and right before the instrumented statement.
        body.getUnits().insertBefore(Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(logMethod2.makeRef(),
                StringConstant.v(pr), messageLocal)), stmt);
    }
}
