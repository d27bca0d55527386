/*
 * Evaluates a Jimple cast on the right of an assignment. A primitive cast converts a known numeric
 * constant with convert and otherwise yields an unknown number. A reference cast takes the runtime
 * type from values whose class is certain and throws the analysis's class-cast exception when that
 * type does not inherit from the target. An unknown library object that does not already fit the
 * target is retyped; all other values, null included, pass through unchanged.
 */
package zendelio.execution.processor.rightop.expr;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.AbstractHeapObject;
import zendelio.entity.value.heap.array.NewArrayHeapObject;
import zendelio.entity.value.heap.ref.LibraryRefHeapObject;
import zendelio.entity.value.heap.ref.NewRefHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.entity.value.reflect.BasicClassConstant;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.exception.analysis.AndrolicClassCastException;
import zendelio.execution.processor.rightop.IRightOpProcessor;
import zendelio.util.ClassInheritanceProcess;

import soot.ByteType;
import soot.CharType;
import soot.DoubleType;
import soot.FloatType;
import soot.LongType;
import soot.PrimType;
import soot.RefType;
import soot.ShortType;
import soot.Type;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.CastExpr;
import soot.jimple.DoubleConstant;
import soot.jimple.FloatConstant;
import soot.jimple.IntConstant;
import soot.jimple.LongConstant;
import soot.jimple.NumericConstant;

/**
 * Converts a known number to the cast type, and checks a reference cast against the runtime type
 * when that is known.
 */
public class CastExprRightProcessor implements IRightOpProcessor {

    private static CastExprRightProcessor processor = null;

    private CastExprRightProcessor(){}

    /**
     * Creates the one shared instance on first use and returns it afterwards.
     */
    public static CastExprRightProcessor v(){
        if(processor == null){
            processor = new CastExprRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) throws AndrolicClassCastException {
        Type castType = ((CastExpr) rightOp).getCastType();
        // Null when the operand is a local with no tracked value.
        IBasicValue value = IRightOpProcessor.getImmediateValue(((CastExpr) rightOp).getOp(), context);
        if(castType instanceof PrimType){
            // Only a constant number is converted; for example, (int) 3.9 gives IntConstant 3.
            if(value instanceof BasicNumericConstant){
                return new BasicNumericConstant(convert(((BasicNumericConstant) value).getNumericValue(), castType));
            }
            // Unknown numbers, untracked locals and non-numeric values all give a new unknown
            // number built from this statement.
            return new BasicNumericLibraryVariable(stmt);
        }
        Type runtimeType = getRuntimeType(value);
        // Null, unknown and untracked values have no runtime type, so they are never rejected
        // here.
        if(runtimeType != null && !ClassInheritanceProcess.isInheritedFromGivenClass(runtimeType, castType)){
            throw new AndrolicClassCastException(runtimeType + " cannot be cast to " + castType);
        }
        // An unknown object retyped to the cast type, so that calls on it resolve in that class.
        if(value instanceof LibraryRefHeapObject
                && !ClassInheritanceProcess.isInheritedFromGivenClass(((LibraryRefHeapObject) value).getType(), castType)){
            // Retyping happens only when the current type does not already inherit from the cast
            // type; for example, an unknown Object cast to String becomes an unknown String.
            return AbstractValue.getLibraryObject(castType, stmt);
        }
        // Known objects, constants and untracked (null) values are returned unchanged.
        return value;
    }

    /**
     * The class of a value whose class is known; null for null, unknown and untracked values.
     */
    private Type getRuntimeType(IBasicValue value) {
        // Only objects the app made carry their exact class; library objects are left out, so the
        // check never rejects them.
        if(value instanceof NewRefHeapObject || value instanceof NewArrayHeapObject){
            return ((AbstractHeapObject) value).getType();
        } else if(value instanceof BasicStringConstant){
            // A string constant's class is always String, whatever the local's static type.
            return RefType.v("java.lang.String");
        } else if(value instanceof BasicClassConstant){
            return RefType.v("java.lang.Class");
        }
        return null;
    }

    /**
     * Number's conversions narrow and round as Java's casts do; byte, short, char and boolean
     * values stay int constants.
     */
    private NumericConstant convert(NumericConstant constant, Type castType) {
        Number number = constant.getNumericValue();
        if(castType instanceof LongType){
            // Truncates toward zero: 2.7 becomes 2L.
            return LongConstant.v(number.longValue());
        } else if(castType instanceof FloatType){
            return FloatConstant.v(number.floatValue());
        } else if(castType instanceof DoubleType){
            return DoubleConstant.v(number.doubleValue());
        } else if(castType instanceof ByteType){
            // Narrowing keeps the low 8 bits: 300 becomes 44, stored as IntConstant 44.
            return IntConstant.v((byte) number.intValue());
        } else if(castType instanceof ShortType){
            // Keeps the low 16 bits: 70000 becomes 4464.
            return IntConstant.v((short) number.intValue());
        } else if(castType instanceof CharType){
            // A char is unsigned: -1 becomes 65535.
            return IntConstant.v((char) number.intValue());
        }
        // int and any other remaining primitive type take the low 32 bits: the long 4294967297
        // gives 1.
        return IntConstant.v(number.intValue());
    }
}
