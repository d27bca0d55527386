/*
 * Maps each kind of Jimple right-hand operand to the singleton processor that evaluates it:
 * locals, field and array references, the four constant kinds, invoke and allocation expressions,
 * and instanceof, binary, cast, length and negation expressions. A caller gets a processor here
 * and then calls getRightValue with the assignment, the operand, the local context and the global
 * state. An operand of any other kind gets a lambda that returns an unknown value of the operand's
 * type.
 */
package zendelio.execution.processor.rightop;

import zendelio.entity.value.AbstractValue;
import zendelio.execution.processor.rightop.constant.ClassConstantRightProcessor;
import zendelio.execution.processor.rightop.constant.NullConstantRightProcessor;
import zendelio.execution.processor.rightop.constant.NumericConstantRightProcessor;
import zendelio.execution.processor.rightop.constant.StringConstantRightProcessor;
import zendelio.execution.processor.rightop.expr.BinopExprRightProcessor;
import zendelio.execution.processor.rightop.expr.CastExprRightProcessor;
import zendelio.execution.processor.rightop.expr.InstanceOfExprRightProcessor;
import zendelio.execution.processor.rightop.expr.InvokeExprRightProcessor;
import zendelio.execution.processor.rightop.expr.LengthExprRightProcessor;
import zendelio.execution.processor.rightop.expr.NegExprRightProcessor;
import zendelio.execution.processor.rightop.expr.newex.NewArrayExprRightProcessor;
import zendelio.execution.processor.rightop.expr.newex.NewExprRightProcessor;
import zendelio.execution.processor.rightop.expr.newex.NewMultiArrayExprRightProcessor;
import zendelio.execution.processor.rightop.ref.ArrayRefRightProcessor;
import zendelio.execution.processor.rightop.ref.InstanceFieldRefRightProcessor;
import zendelio.execution.processor.rightop.ref.LocalRightProcessor;
import zendelio.execution.processor.rightop.ref.StaticFieldRefRightProcessor;

import soot.Local;
import soot.Value;
import soot.jimple.ArrayRef;
import soot.jimple.BinopExpr;
import soot.jimple.CastExpr;
import soot.jimple.ClassConstant;
import soot.jimple.InstanceFieldRef;
import soot.jimple.InstanceOfExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.LengthExpr;
import soot.jimple.NegExpr;
import soot.jimple.NewArrayExpr;
import soot.jimple.NewExpr;
import soot.jimple.NewMultiArrayExpr;
import soot.jimple.NullConstant;
import soot.jimple.NumericConstant;
import soot.jimple.StaticFieldRef;
import soot.jimple.StringConstant;

/**
 * Chooses the evaluation strategy by the kind of right operand.
 */
public class RightOpProcessorFactory {

    // Any other kind (a phi node, for one) reads as an unknown value of its type.
    private static final IRightOpProcessor UNKNOWN_PROCESSOR =
            (stmt, rightOp, context, globalMessage) -> AbstractValue.getLibraryObject(rightOp.getType(), stmt);

    /**
     * The first matching instanceof test wins, so a new operand kind needs its own branch ahead of
     * the final fallback.
     */
    public static IRightOpProcessor getRightOpProcessor(Value rightOp) {
        if (rightOp instanceof Local) {
            return LocalRightProcessor.v();
        } else if (rightOp instanceof InstanceFieldRef) {
            return InstanceFieldRefRightProcessor.v();
        } else if (rightOp instanceof StaticFieldRef) {
            return StaticFieldRefRightProcessor.v();
        } else if (rightOp instanceof ArrayRef) {
            return ArrayRefRightProcessor.v();
        } else if (rightOp instanceof NumericConstant) {
            // In Soot, NumericConstant covers int, long, float and double constants.
            return NumericConstantRightProcessor.v();
        } else if (rightOp instanceof StringConstant) {
            return StringConstantRightProcessor.v();
        } else if (rightOp instanceof NullConstant) {
            return NullConstantRightProcessor.v();
        } else if (rightOp instanceof ClassConstant) {
            return ClassConstantRightProcessor.v();
        } else if (rightOp instanceof InvokeExpr) {
            // InvokeExpr covers static, virtual, special, interface and dynamic invokes, so all of
            // them share one processor.
            return InvokeExprRightProcessor.v();
        } else if (rightOp instanceof NewExpr) {
            return NewExprRightProcessor.v();
        } else if (rightOp instanceof NewArrayExpr) {
            // Single-dimension and multi-dimension allocations are separate node kinds with
            // separate processors.
            return NewArrayExprRightProcessor.v();
        } else if (rightOp instanceof NewMultiArrayExpr) {
            return NewMultiArrayExprRightProcessor.v();
        } else if (rightOp instanceof InstanceOfExpr) {
            return InstanceOfExprRightProcessor.v();
        } else if (rightOp instanceof BinopExpr) {
            // BinopExpr includes comparisons as well as arithmetic; its processor computes a
            // result only when both operands are known numbers.
            return BinopExprRightProcessor.v();
        } else if (rightOp instanceof CastExpr) {
            // Casts convert known primitives and check reference types against a known runtime
            // class.
            return CastExprRightProcessor.v();
        } else if (rightOp instanceof LengthExpr) {
            return LengthExprRightProcessor.v();
        } else if (rightOp instanceof NegExpr) {
            return NegExprRightProcessor.v();
        }
        // The fallback uses only the operand's type and the statement, and ignores the context and
        // the global state.
        return UNKNOWN_PROCESSOR;
    }
}
