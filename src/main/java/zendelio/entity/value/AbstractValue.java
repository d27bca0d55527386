package zendelio.entity.value;

import java.util.Map;

import zendelio.entity.value.heap.array.LibraryArrayHeapObject;
import zendelio.entity.value.heap.ref.LibraryRefHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.numeric.BasicNumericLibraryVariable;
import zendelio.entity.value.reflect.BasicClassConstant;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.exception.entity.SymbolicValueProcessException;

import soot.ArrayType;
import soot.DoubleType;
import soot.FloatType;
import soot.LongType;
import soot.PrimType;
import soot.RefType;
import soot.Type;
import soot.jimple.AssignStmt;
import soot.jimple.ClassConstant;
import soot.jimple.Constant;
import soot.jimple.DoubleConstant;
import soot.jimple.FloatConstant;
import soot.jimple.IntConstant;
import soot.jimple.LongConstant;
import soot.jimple.NullConstant;
import soot.jimple.NumericConstant;
import soot.jimple.StringConstant;

/**
 * Base of every value, with the factories of unknown values and of constants.
 */
public abstract class AbstractValue implements IBasicValue, Cloneable {

    /**
     * An unknown value of the given type, made by stmt (null for an entry value): a numeric
     * variable for a primitive type, an array or a ref heap object of that type otherwise.
     */
    public static AbstractValue getLibraryObject(Type type, AssignStmt stmt) {
        // Covers boolean, char, byte, short, int, long, float and double.
        if (type instanceof PrimType) {
            return new BasicNumericLibraryVariable(stmt);
        } else if (type instanceof ArrayType) {
            return new LibraryArrayHeapObject(stmt, (ArrayType) type);
        }
        // Every other type, with stmt null for an entry value, gives a ref heap object of that
        // type.
        return new LibraryRefHeapObject(stmt, type);
    }

    /**
     * Numeric, string, null and class constants; any other constant has no value here and gives
     * null.
     */
    public static AbstractValue getBasicConstant(Constant constant) {
        // Covers int, long, float and double constants.
        if (constant instanceof NumericConstant) {
            return new BasicNumericConstant((NumericConstant) constant);
        } else if (constant instanceof StringConstant) {
            return new BasicStringConstant((StringConstant) constant);
        } else if (constant instanceof NullConstant) {
            return BasicNullConstant.v();
        } else if (constant instanceof ClassConstant) {
            return new BasicClassConstant((ClassConstant) constant);
        }
        // Callers must be ready for null here, e.g. for method handle or method type constants.
        return null;
    }

    /**
     * Java's default value of a field or an array element of the given type: zero, or null.
     */
    public static AbstractValue getDefaultValue(Type type) {
        // long, float and double are checked before PrimType so each gets a zero of its own type.
        // boolean, byte, char and short fall through to int 0, as in Jimple.
        if (type instanceof LongType) {
            return new BasicNumericConstant(LongConstant.v(0));
        } else if (type instanceof FloatType) {
            return new BasicNumericConstant(FloatConstant.v(0));
        } else if (type instanceof DoubleType) {
            return new BasicNumericConstant(DoubleConstant.v(0));
        } else if (type instanceof PrimType) {
            return new BasicNumericConstant(IntConstant.v(0));
        }
        return BasicNullConstant.v();
    }

    /**
     * The unknown value a parameter of an entry method starts with.
     */
    public static AbstractValue getEntryValue(Type type) throws SymbolicValueProcessException {
        // Rejects void and the null type, for example.
        if (!(type instanceof PrimType || type instanceof ArrayType || type instanceof RefType)) {
            throw new SymbolicValueProcessException("no entry value of type " + type);
        }
        return getLibraryObject(type, null);
    }

    /**
     * The copy of value that one branch of a fork sees. copies maps each value already copied to
     * its copy, so that what two places shared before the fork they still share after it.
     */
    public static IBasicValue copyOf(IBasicValue value, Map<IBasicValue, IBasicValue> copies) {
        // Null falls here too and is returned as null.
        if (!(value instanceof AbstractValue)) {
            return value;
        }
        // The lookup comes before copying, so a value reached twice gets one copy.
        IBasicValue copy = copies.get(value);
        return copy != null ? copy : ((AbstractValue) value).copy(copies);
    }

    /**
     * Values that hold no state of their own are shared by both branches; those that do (boxes,
     * collections) override this and register their copy in copies before filling it.
     */
    protected IBasicValue copy(Map<IBasicValue, IBasicValue> copies) {
        // Heap objects and constants use this default, so both branches share them.
        return this;
    }

    /**
     * A shallow copy: the fields still refer to the same objects. An override of copy must replace
     * those that change.
     */
    protected AbstractValue cloneObject() {
        try {
            return (AbstractValue) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
