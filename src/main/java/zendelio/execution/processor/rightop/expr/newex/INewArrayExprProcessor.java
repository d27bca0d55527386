/*
 * Contract for pluggable array allocation. NewArrayExprRightProcessor asks the configured
 * implementation first and builds its own default array object when it returns null.
 */
package zendelio.execution.processor.rightop.expr.newex;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.heap.array.NewArrayHeapObject;

import soot.jimple.AssignStmt;
import soot.jimple.NewArrayExpr;

public interface INewArrayExprProcessor {

    NewArrayHeapObject getNewArrayHeapObject(AssignStmt stmt, NewArrayExpr newArrayExpr, ContextMessage context, GlobalMessage globalMessage);
}
