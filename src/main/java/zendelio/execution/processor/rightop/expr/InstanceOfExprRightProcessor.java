/*
 * Evaluates a Jimple instanceof expression to the integer constant 1 or 0, the way bytecode
 * represents a boolean. Literal operands are decided directly: null gives 0, and string and class
 * literals are tested with java.lang.String or java.lang.Class as the candidate subtype. Otherwise
 * the operand's current value is looked up in the context's local map and the same null, string
 * and class tests are repeated on it. Any other value is taken as a heap object, and its type is
 * compared with the check type, first for equality and then through the inheritance helper.
 */
package zendelio.execution.processor.rightop.expr;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.AbstractValue;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.IBasicValue;
import zendelio.entity.value.heap.AbstractHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.reflect.BasicClassConstant;
import zendelio.entity.value.string.BasicStringConstant;
import zendelio.execution.processor.rightop.IRightOpProcessor;
import zendelio.util.ClassInheritanceProcess;

import soot.RefType;
import soot.Type;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.ClassConstant;
import soot.jimple.InstanceOfExpr;
import soot.jimple.IntConstant;
import soot.jimple.NullConstant;
import soot.jimple.StringConstant;

public class InstanceOfExprRightProcessor implements IRightOpProcessor {

    // 单例模式
    private static InstanceOfExprRightProcessor processor =null;

    private InstanceOfExprRightProcessor(){}

    /**
     * Lazily creates the one shared instance and reuses it on later calls.
     */
    public static InstanceOfExprRightProcessor v(){
        if(processor == null){
            processor = new InstanceOfExprRightProcessor();
        }
        return processor;
    }

    @Override
    public IBasicValue getRightValue(AssignStmt stmt, Value rightOp, ContextMessage context, GlobalMessage globalMessage) {

        // The cast is unchecked, so only InstanceOfExpr operands belong here.
        InstanceOfExpr ioe = (InstanceOfExpr) rightOp;
        // 获取判断的值 即 r1 instanceof c , 的获取 r1 对应的JimpleLocal
        Value operand = ioe.getOp();
        // 如果是空常量, 表示传递的值不是对指定类的实例
        if(operand instanceof NullConstant)return new BasicNumericConstant(IntConstant.v(0));

        // 由于String是Java提供的内建类，所以在执行过程中，String常量就被转化成常量类型 （java.lang.String变量存储在StringConstant） 而非一般变量存储的JimpleLocal
        if(operand instanceof StringConstant){
            // A string literal matches java.lang.String and its supertypes, such as Object or
            // CharSequence.
            return ClassInheritanceProcess.isInheritedFromGivenClass(RefType.v("java.lang.String"), ioe.getCheckType())?
                    new BasicNumericConstant(IntConstant.v(1)):new BasicNumericConstant(IntConstant.v(0));
        }
        // Class literals likewise match java.lang.Class and its supertypes.
        if(operand instanceof ClassConstant){
            // The literal's own type is always java.lang.Class, so only the check type varies. For
            // example, checking against java.lang.Object yields 1 only if the helper reports that
            // Class inherits from Object.
            return ClassInheritanceProcess.isInheritedFromGivenClass(RefType.v("java.lang.Class"), ioe.getCheckType())?
                    new BasicNumericConstant(IntConstant.v(1)):new BasicNumericConstant(IntConstant.v(0));
        }
        // 执行为 操作数 r1 设置相应的 AbstractValue 变量
        AbstractValue value =  (AbstractValue) context.getLocalToObject().get(operand);
        // 值被设置为 BasicNullConstant.v(), 则表示传递的值不是对指定类的实例
        if(value instanceof BasicNullConstant)return new BasicNumericConstant(IntConstant.v(0));

        // Strings and class constants held in locals follow the same rule as the literals above.
        if(value instanceof BasicStringConstant){
            return ClassInheritanceProcess.isInheritedFromGivenClass(RefType.v("java.lang.String"), ioe.getCheckType())?
                    new BasicNumericConstant(IntConstant.v(1)):new BasicNumericConstant(IntConstant.v(0));
        }
        if(value instanceof BasicClassConstant){
            return ClassInheritanceProcess.isInheritedFromGivenClass(RefType.v("java.lang.Class"), ioe.getCheckType())?
                    new BasicNumericConstant(IntConstant.v(1)):new BasicNumericConstant(IntConstant.v(0));
        }

        // 如果没有设置为 BasicNullConstant.v(), 传递的值为 AbstractHeapObject
        // 各自获取 valueType 的类型和比较类的类型, 正常情况只要这两个类型相同, 那么 value 就是对比较类的一个实例
        Type valueType = ((AbstractHeapObject) value).getType();
        // Example: a heap object of type java.util.ArrayList checked against java.util.ArrayList
        // returns 1 at the equality test below. Checked against java.util.List, the types differ,
        // and the answer comes from the inheritance helper with ArrayList as the candidate
        // subtype.
        Type checkType = ioe.getCheckType();
        if(valueType.equals(checkType))return new BasicNumericConstant(IntConstant.v(1));

        // 如果变量类型和比较类类型不同，传递的数值的类型可能是比较类的子类
        if(ClassInheritanceProcess.isInheritedFromGivenClass(valueType, checkType)){
            return new BasicNumericConstant(IntConstant.v(1));
        }

        // Reached when the types differ and the helper finds no inheritance link, so the object is
        // reported as not an instance.
        return new BasicNumericConstant(IntConstant.v(0));
    }
}
