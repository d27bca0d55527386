package zendelio.util;

import java.util.ArrayList;
import java.util.List;

import soot.Unit;
import soot.jimple.CaughtExceptionRef;
import soot.jimple.IdentityStmt;

public class CFGProcess {

    /**
     * Where a method really starts: a BriefUnitGraph also lists the starts of catch blocks
     * (@caughtexception) as heads, which no normal path reaches.
     */
    public static List<Unit> getValidHeads(List<Unit> heads) {
        List<Unit> validHeads = new ArrayList<Unit>();
        for (Unit head : heads) {
            // Identity statements for this and the parameters stay. Only caught-exception heads
            // are dropped, and the order of heads is kept.
            if (!(head instanceof IdentityStmt && ((IdentityStmt) head).getRightOp() instanceof CaughtExceptionRef)) {
                validHeads.add(head);
            }
        }
        return validHeads;
    }
}
