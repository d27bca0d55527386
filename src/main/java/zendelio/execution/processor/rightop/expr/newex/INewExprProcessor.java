/*
 * Contract for building heap objects from new expressions. A null return makes
 * NewExprRightProcessor fall back to DefaultNewExprProcessor, which itself implements this
 * contract.
 */
package zendelio.execution.processor.rightop.expr.newex;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.heap.ref.NewRefHeapObject;

import soot.jimple.AssignStmt;
import soot.jimple.NewExpr;

public interface INewExprProcessor {


    NewRefHeapObject getNewHeapObject(AssignStmt stmt, NewExpr newExpr, ContextMessage context, GlobalMessage globalMessage);
}
