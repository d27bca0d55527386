package zendelio.test;

import soot.Body;
import soot.BooleanType;
import soot.IntType;
import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.UnitBox;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.GotoStmt;
import soot.jimple.IdentityStmt;
import soot.jimple.IfStmt;
import soot.jimple.IntConstant;
import soot.jimple.InvokeStmt;
import soot.jimple.Jimple;
import soot.jimple.ReturnVoidStmt;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;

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
        Local firstLocal = (Local) body.getLocals().getFirst();
        Jimple.v().newLocal("str_0", RefType.v(sc.getType().toString()));
        // The second local is overwritten with a new StringBuilder before stmt runs. Its declared
        // type must accept a StringBuilder, and any value it held is lost from this point on.
        Local builderLocal = (Local) body.getLocals().getSuccOf(firstLocal);
        // The third local receives the final message String just before stmt, so its declared type
        // must accept a String.
        Local messageLocal = (Local) body.getLocals().getSuccOf(builderLocal);
        // New locals are inserted in front of this one, so it stays last in the chain and the new
        // locals keep their listed order ahead of it.
        Local lastLocal = (Local) body.getLocals().getLast();

/**************************插入新local********************************************/
        Local thread = Jimple.v().newLocal("str_0_1", RefType.v("java.lang.Thread"));
        Local stackTraceElementArray = Jimple.v().newLocal("str_0_2", RefType.v("java.lang.StackTraceElement[]"));
        Local int_i = Jimple.v().newLocal("str_0_3", IntType.v());
        Local int_int = Jimple.v().newLocal("str_0_4", IntType.v());
        Local printStream = Jimple.v().newLocal("str_0_5", RefType.v("java.io.PrintStream"));
        Local stringBuilder = Jimple.v().newLocal("str_0_6", RefType.v("java.lang.StringBuilder"));
        Local stack_obj = Jimple.v().newLocal("str_0_7", RefType.v("java.lang.StackTraceElement"));
        Local stringbuilder_what_string = Jimple.v().newLocal("str_0_8", RefType.v("java.lang.String"));
        Jimple.v().newLocal("str_0_9", RefType.v("IntConstant"));
        Jimple.v().newLocal("str_0_10", BooleanType.v());
        // Only the locals passed to insertBefore or insertAfter are declared in the body. A local
        // built with newLocal alone never enters the chain.
        body.getLocals().insertBefore(thread, lastLocal);
        body.getLocals().insertBefore(stackTraceElementArray, lastLocal);
        body.getLocals().insertBefore(int_i, lastLocal);
        body.getLocals().insertBefore(int_int, lastLocal);
        body.getLocals().insertBefore(printStream, lastLocal);
        body.getLocals().insertBefore(stringBuilder, lastLocal);
        body.getLocals().insertBefore(stack_obj, lastLocal);
        body.getLocals().insertBefore(stringbuilder_what_string, lastLocal);

        //获取当前线程和调用栈
        SootMethod currentThreadMethod = Scene.v().getSootClass("java.lang.Thread").getMethod("java.lang.Thread currentThread()");
        Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(currentThreadMethod.makeRef()));
        AssignStmt insertedStmt3 = Jimple.v().newAssignStmt(thread, Jimple.v().newStaticInvokeExpr(currentThreadMethod.makeRef()));
        // Each insertBefore puts its unit directly before stmt. Calling it in execution order
        // therefore keeps the inserted statements in that same order, all ahead of stmt.
        body.getUnits().insertBefore(insertedStmt3, stmt);
        SootMethod getStackTraceMethod = Scene.v().getSootClass("java.lang.Thread").getMethod("java.lang.StackTraceElement[] getStackTrace()");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(thread, getStackTraceMethod.makeRef()));
        // Jimple needs a Local as the base of a virtual call. That is why the thread is stored in
        // thread first and the call is made on that local.
        AssignStmt insertedStmt4 = Jimple.v().newAssignStmt(stackTraceElementArray, Jimple.v().newVirtualInvokeExpr(thread, getStackTraceMethod.makeRef()));
        body.getUnits().insertBefore(insertedStmt4, stmt);
        Jimple.v().newAssignStmt(int_i, IntConstant.v(1));
        SootMethod integerInitMethod = Scene.v().getSootClass("java.lang.Integer").getMethod("void <init>(int)");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(int_i, integerInitMethod.makeRef(), IntConstant.v(0)));
        AssignStmt insertedStmt6 = Jimple.v().newAssignStmt(int_i, Jimple.v().newSpecialInvokeExpr(int_i, integerInitMethod.makeRef(), IntConstant.v(0)));
        body.getUnits().insertBefore(insertedStmt6, stmt);

/**************************给stmt个导航******************************************************/
        UnitBox mu_nima_ivokestmt_in1 = Jimple.v().newStmtBox(null);
        UnitBox mu_nima_ivokestmt_in2 = Jimple.v().newStmtBox(null);
        ReturnVoidStmt mu_nima_ret = Jimple.v().newReturnVoidStmt();
        AssignStmt mu_nima_entrance = Jimple.v().newAssignStmt(int_i, Jimple.v().newLengthExpr(stackTraceElementArray));
        IfStmt mu_nima_entrance_if = Jimple.v().newIfStmt(Jimple.v().newLtExpr(int_i, int_int), mu_nima_ivokestmt_in1);

        // Each setUnit replaces the box's previous target, so after these three calls this box
        // points to mu_nima_ret.
        mu_nima_ivokestmt_in2.setUnit(mu_nima_entrance);
        mu_nima_ivokestmt_in2.setUnit(mu_nima_entrance_if);
        mu_nima_ivokestmt_in2.setUnit(mu_nima_ret);
        body.getAllUnitBoxes().add(mu_nima_ivokestmt_in2);

        //循环体：拼接调用栈中的方法名和类名
        Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newNewExpr(RefType.v("java.lang.StringBuilder")));
        SootMethod builderInitMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("void <init>(java.lang.String)");
        InvokeStmt insertedStmt8 = Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stringBuilder, builderInitMethod.makeRef(), StringConstant.v("AsyncTaskTest_path: ")));
        // The same replacement rule applies to this box. After the chain of setUnit calls below,
        // it ends up pointing to insertedStmt41.
        mu_nima_ivokestmt_in1.setUnit(insertedStmt8);

        // Only units added through getUnits() become statements of the body. The units built in
        // this block are reachable only through the two boxes.
        AssignStmt insertedStmt10 = Jimple.v().newAssignStmt(stack_obj, Jimple.v().newArrayRef(stackTraceElementArray, int_i));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt10);
        SootMethod getMethodNameMethod = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getMethodName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stack_obj, getMethodNameMethod.makeRef()));
        AssignStmt insertedStmt12 = Jimple.v().newAssignStmt(stringbuilder_what_string, Jimple.v().newSpecialInvokeExpr(stack_obj, getMethodNameMethod.makeRef()));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt12);
        SootMethod valueOfMethod = Scene.v().getSootClass("java.lang.String").getMethod("java.lang.String valueOf(java.lang.Object)");
        Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(valueOfMethod.makeRef(), stringbuilder_what_string));
        AssignStmt insertedStmt14 = Jimple.v().newAssignStmt(stringbuilder_what_string, Jimple.v().newStaticInvokeExpr(valueOfMethod.makeRef(), stringbuilder_what_string));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt14);
        SootMethod appendStringMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod.makeRef(), stringbuilder_what_string));
        AssignStmt insertedStmt16 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod.makeRef(), stringbuilder_what_string));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt16);
        SootMethod appendSeparatorMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod.makeRef(), StringConstant.v("_")));
        AssignStmt insertedStmt18 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod.makeRef(), StringConstant.v("_")));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt18);

        AssignStmt insertedStmt19 = Jimple.v().newAssignStmt(stack_obj, Jimple.v().newArrayRef(stackTraceElementArray, int_i));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt19);
        SootMethod getMethodNameMethod2 = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getMethodName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stack_obj, getMethodNameMethod2.makeRef()));
        AssignStmt insertedStmt20 = Jimple.v().newAssignStmt(stringbuilder_what_string, Jimple.v().newSpecialInvokeExpr(stack_obj, getMethodNameMethod2.makeRef()));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt20);
        SootMethod appendIntMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(int)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod.makeRef(), int_i));
        AssignStmt insertedStmt22 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod.makeRef(), int_i));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt22);
        SootMethod appendSeparatorMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod2.makeRef(), StringConstant.v("_")));
        AssignStmt insertedStmt24 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod2.makeRef(), StringConstant.v("_")));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt24);

        AssignStmt insertedStmt25 = Jimple.v().newAssignStmt(stack_obj, Jimple.v().newArrayRef(stackTraceElementArray, int_i));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt25);
        SootMethod getClassNameMethod = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getClassName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stack_obj, getClassNameMethod.makeRef()));
        AssignStmt insertedStmt26 = Jimple.v().newAssignStmt(stringbuilder_what_string, Jimple.v().newSpecialInvokeExpr(stack_obj, getClassNameMethod.makeRef()));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt26);
        SootMethod appendStringMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod2.makeRef(), stringbuilder_what_string));
        AssignStmt insertedStmt28 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendStringMethod2.makeRef(), stringbuilder_what_string));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt28);
        SootMethod appendSeparatorMethod3 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(java.lang.String)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod3.makeRef(), StringConstant.v("_")));
        AssignStmt insertedStmt30 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendSeparatorMethod3.makeRef(), StringConstant.v("_")));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt30);

        AssignStmt insertedStmt31 = Jimple.v().newAssignStmt(stack_obj, Jimple.v().newArrayRef(stackTraceElementArray, int_i));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt31);
        SootMethod getClassNameMethod2 = Scene.v().getSootClass("java.lang.StackTraceElement").getMethod("java.lang.String getClassName()");
        Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(stack_obj, getClassNameMethod2.makeRef()));
        AssignStmt insertedStmt32 = Jimple.v().newAssignStmt(stringbuilder_what_string, Jimple.v().newSpecialInvokeExpr(stack_obj, getClassNameMethod2.makeRef()));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt32);
        SootMethod stringHashCodeMethod = Scene.v().getSootClass("java.lang.String").getMethod("int hashCode()");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringbuilder_what_string, stringHashCodeMethod.makeRef()));
        AssignStmt insertedStmt33 = Jimple.v().newAssignStmt(int_i, Jimple.v().newVirtualInvokeExpr(stringbuilder_what_string, stringHashCodeMethod.makeRef()));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt33);
        SootMethod appendIntMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(int)");
        Jimple.v().newInvokeStmt(Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod2.makeRef(), int_i));
        AssignStmt insertedStmt34 = Jimple.v().newAssignStmt(stringBuilder, Jimple.v().newVirtualInvokeExpr(stringBuilder, appendIntMethod2.makeRef(), int_i));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt34);
        SootMethod builderToStringMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.String toString()");
        AssignStmt insertedStmt35 = Jimple.v().newAssignStmt(stringbuilder_what_string, Jimple.v().newVirtualInvokeExpr(stringBuilder, builderToStringMethod.makeRef()));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt35);

        SootMethod logMethod = Scene.v().getSootClass("android.util.Log").getMethod("int i(java.lang.String,java.lang.String)");
        InvokeStmt insertedStmt31_log = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(logMethod.makeRef(),
                new Value[]{StringConstant.v("AsyncTaskTest_path"), stringbuilder_what_string}));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt31_log);

        AssignStmt insertedStmt36 = Jimple.v().newAssignStmt(int_i, Jimple.v().newAddExpr(int_i, IntConstant.v(1)));
        mu_nima_ivokestmt_in1.setUnit(insertedStmt36);
        //跳回循环入口
        GotoStmt insertedStmt41 = Jimple.v().newGotoStmt(mu_nima_ivokestmt_in2);
        mu_nima_ivokestmt_in1.setUnit(insertedStmt41);
        body.getAllUnitBoxes().add(mu_nima_ivokestmt_in1);

        // The cast requires the body's first unit to be an identity statement, such as the this or
        // parameter binding. Any other first unit throws ClassCastException.
        IdentityStmt firstIdentityStmt = (IdentityStmt) body.getUnits().getFirst();

        //拼接 apk 前缀和 target 的 hashCode，然后输出日志
        AssignStmt newBuilderStmt = Jimple.v().newAssignStmt(builderLocal, Jimple.v().newNewExpr(RefType.v("java.lang.StringBuilder")));
        body.getUnits().insertBefore(newBuilderStmt, stmt);
        SootMethod builderInitMethod2 = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("void <init>(java.lang.String)");
        // apk becomes the builder's initial text, and the hash is appended right after it with no
        // separator. For example, apk "app_" and hash 42 produce the message "app_42".
        InvokeStmt builderInitStmt = Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(builderLocal, builderInitMethod2.makeRef(), StringConstant.v(apk)));
        body.getUnits().insertBefore(builderInitStmt, stmt);
        // target is copied into its own local so the hashCode call below has a Local base. The
        // local's type is taken from target's type, so the assignment type-checks.
        Local targetLocal = Jimple.v().newLocal("str_4", RefType.v(target.getType().toString()));
        // The two new locals are placed right after messageLocal, targetLocal first and hashLocal
        // second. This keeps them beside the reused message locals in the declaration chain.
        body.getLocals().insertAfter(targetLocal, messageLocal);
        Local hashLocal = Jimple.v().newLocal("str_5", IntType.v());
        body.getLocals().insertAfter(hashLocal, targetLocal);
        AssignStmt targetAssignStmt = Jimple.v().newAssignStmt(targetLocal, target);
        body.getUnits().insertBefore(targetAssignStmt, stmt);
        SootMethod objectHashCodeMethod = Scene.v().getSootClass("java.lang.Object").getMethod("int hashCode()");
        // Object.hashCode is called virtually, so an override in target's class is the one that
        // runs. If target is null at runtime, this throws NullPointerException before stmt
        // executes, and the log line is not written.
        AssignStmt hashAssignStmt = Jimple.v().newAssignStmt(hashLocal, Jimple.v().newVirtualInvokeExpr(targetLocal, objectHashCodeMethod.makeRef()));
        body.getUnits().insertBefore(hashAssignStmt, stmt);
        SootMethod appendHashMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.StringBuilder append(int)");
        // The append result is assigned back to builderLocal. Jimple keeps no expression-statement
        // results, so the returned builder has to be stored in a local.
        AssignStmt appendHashStmt = Jimple.v().newAssignStmt(builderLocal, Jimple.v().newVirtualInvokeExpr(builderLocal, appendHashMethod.makeRef(), hashLocal));
        body.getUnits().insertBefore(appendHashStmt, stmt);
        SootMethod toStringMethod = Scene.v().getSootClass("java.lang.StringBuilder").getMethod("java.lang.String toString()");
        // messageLocal holds the finished text. It is read only by the Log.i call that follows.
        AssignStmt toStringStmt = Jimple.v().newAssignStmt(messageLocal, Jimple.v().newVirtualInvokeExpr(builderLocal, toStringMethod.makeRef()));
        body.getUnits().insertBefore(toStringStmt, stmt);
        // pr is used as the Log.i tag and the built message as its text. This is the last inserted
        // statement, so the log happens immediately before stmt executes.
        SootMethod logMethod2 = Scene.v().getSootClass("android.util.Log").getMethod("int i(java.lang.String,java.lang.String)");
        body.getUnits().insertBefore(Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(logMethod2.makeRef(),
                new Value[]{StringConstant.v(pr), messageLocal})), stmt);
    }
}
