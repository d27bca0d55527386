package zendelio.util;

import java.util.ArrayList;
import java.util.List;

import soot.SootClass;
import soot.SootMethod;

public class MethodSynchronize {

    /**
     * A copy of the class's methods, which stays valid while a dummy method is added to the class.
     */
    public static synchronized List<SootMethod> getSootMethods(SootClass sc) {
        // Static synchronized, so every caller locks MethodSynchronize.class.
        return new ArrayList<SootMethod>(sc.getMethods());
    }
}
