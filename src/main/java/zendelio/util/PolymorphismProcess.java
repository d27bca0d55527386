package zendelio.util;

import soot.SootClass;
import soot.SootMethod;
import soot.jimple.SpecialInvokeExpr;

public class PolymorphismProcess {

    /**
     * Constructors, private methods and super calls: the method of the named class, or the one
     * it inherits.
     */
    public static SootMethod getSpecialInvokedMethod(SpecialInvokeExpr ie) {
        // Lookup starts at the class named in the call, not at the receiver's runtime class, as
        // invokespecial does.
        return getInterfaceOrVirtualInvokedMethod(ie.getMethodRef().getDeclaringClass(),
                ie.getMethodRef().getSubSignature().getString());
    }

    /**
     * The concrete method a call with this sub-signature reaches on an object of class sc,
     * looked up from sc up its superclass chain; null when none has one.
     */
    public static SootMethod getInterfaceOrVirtualInvokedMethod(SootClass sc, String subSignature) {
        // Only the superclass chain is walked, so methods declared on interfaces are never
        // returned.
        for (SootClass current = sc; current != null; current = current.getSuperclassUnsafe()) {
            SootMethod method = current.getMethodUnsafe(subSignature);
            // Abstract and native methods are skipped, and the search goes on upward.
            if (method != null && method.isConcrete()) {
                return method;
            }
        }
        return null;
    }

    /**
     * Null when the class has no static initializer.
     */
    public static SootMethod getClinitMethod(SootClass sc) {
        // Looks up the method by the name <clinit>.
        return sc.getMethodByNameUnsafe(SootMethod.staticInitializerName);
    }
}
