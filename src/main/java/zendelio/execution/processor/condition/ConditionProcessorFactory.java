package zendelio.execution.processor.condition;

import soot.jimple.ConditionExpr;

/**
 * Chooses the processor of an if condition; one processor handles numbers and references alike.
 */
public class ConditionProcessorFactory {

    public static IConditionProcessor getConditionProcessor(ConditionExpr conditionExpr) {
        // One shared instance serves every condition, so it must hold no per-call state.
        return DefaultConditionProcessor.v();
    }
}
