package zendelio.android.entrypoint;

import java.util.Collections;
import java.util.List;

import soot.Local;
import soot.Modifier;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Type;
import soot.Value;
import soot.VoidType;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;

/**
 * Builds the entry of an Activity: a static method of the Activity's class that makes the
 * Activity and calls its lifecycle callbacks in the order Android does.
 */
public class DummyMethodGenerator {

    private static final String DUMMY_METHOD_NAME = "dummyMainMethod";

    private static final String[] LIFECYCLE_METHODS = {"onCreate", "onStart", "onResume", "onPause", "onStop",
            "onDestroy"};

    /**
     * The bundle onCreate gets is a parameter of the dummy method, so that it is unknown. Made
     * once per class; a second call returns the method made by the first.
     */
    public static SootMethod generateDummyMethod(SootClass activity) {
        // A class that already has a method of this name gets that method back, even if it was not
        // made here.
        SootMethod dummyMethod = activity.getMethodByNameUnsafe(DUMMY_METHOD_NAME);
        if (dummyMethod != null) {
            return dummyMethod;
        }
        Jimple jimple = Jimple.v();
        RefType bundleType = RefType.v("android.os.Bundle");
        // Static, so there is no this. The Activity is made inside the body instead.
        dummyMethod = Scene.v().makeSootMethod(DUMMY_METHOD_NAME, Collections.<Type>singletonList(bundleType),
                VoidType.v(), Modifier.PUBLIC | Modifier.STATIC);
        // Added before the body is built, so that the Locals and references below belong to a
        // method of the class.
        activity.addMethod(dummyMethod);
        JimpleBody body = jimple.newBody(dummyMethod);
        dummyMethod.setActiveBody(body);

        Local bundle = jimple.newLocal("bundle", bundleType);
        Local activityLocal = jimple.newLocal("activity", activity.getType());
        body.getLocals().add(bundle);
        body.getLocals().add(activityLocal);
        // The identity statement must be the first unit: it binds parameter 0 to the local.
        body.getUnits().add(jimple.newIdentityStmt(bundle, jimple.newParameterRef(bundleType, 0)));
        body.getUnits().add(jimple.newAssignStmt(activityLocal, jimple.newNewExpr(activity.getType())));
        // Calls only the no-argument constructor.
        body.getUnits().add(jimple.newInvokeStmt(jimple.newSpecialInvokeExpr(activityLocal,
                Scene.v().makeConstructorRef(activity, Collections.<Type>emptyList()))));
        for (String name : LIFECYCLE_METHODS) {
            List<Type> parameterTypes = name.equals("onCreate") ? Collections.<Type>singletonList(bundleType)
                    : Collections.<Type>emptyList();
            List<Value> arguments = name.equals("onCreate") ? Collections.<Value>singletonList(bundle)
                    : Collections.<Value>emptyList();
            // A reference resolved against the Activity's class, so a callback the Activity does
            // not override reaches the inherited one.
            body.getUnits().add(jimple.newInvokeStmt(jimple.newVirtualInvokeExpr(activityLocal,
                    Scene.v().makeMethodRef(activity, name, parameterTypes, VoidType.v(), false), arguments)));
        }
        // The callbacks run once each, in the fixed order of LIFECYCLE_METHODS, with no branches.
        body.getUnits().add(jimple.newReturnVoidStmt());
        return dummyMethod;
    }
}
