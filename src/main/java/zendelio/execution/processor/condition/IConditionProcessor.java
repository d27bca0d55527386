package zendelio.execution.processor.condition;

import zendelio.entity.ContextMessage;

import soot.jimple.ConditionExpr;

/**
 * Decides the condition of an if statement from the values of its operands.
 */
public interface IConditionProcessor {

    /**
     * UNKNOWN when the values do not decide the condition, so both branches are taken.
     */
    enum ConditionValue {TRUE, FALSE, UNKNOWN}

    ConditionValue isConditionSatisfied(ConditionExpr conditionExpr, ContextMessage context);
}
