package zendelio.util;

import soot.Scene;
import soot.SootClass;
import soot.Type;

public class ClassInheritanceProcess {

    private static final String ACTIVITY_CLASS = "android.app.Activity";

    /**
     * True when the superclass chain of sc reaches android.app.Activity.
     */
    public static boolean isInheritedFromActivity(SootClass sc) {
        // Starts at the superclass, so android.app.Activity itself gives false.
        // getSuperclassUnsafe gives null past the root instead of throwing.
        for (SootClass current = sc.getSuperclassUnsafe(); current != null; current = current.getSuperclassUnsafe()) {
            if (current.getName().equals(ACTIVITY_CLASS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a value of type value may be stored in a variable of type check: the same type,
     * a subclass, an implementation of an interface, or an array of such.
     */
    public static boolean isInheritedFromGivenClass(Type value, Type check) {
        // The fast hierarchy is built on first use and reused afterward.
        return Scene.v().getOrMakeFastHierarchy().canStoreType(value, check);
    }
}
