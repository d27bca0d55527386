/*
 * Builds the heap object for a Jimple new expression when the configured processor supplies none.
 * An exact match on one of the eight wrapper class names produces a dedicated boxing object.
 * Otherwise a plain NewRefHeapObject is made from the statement, and its type name is checked
 * against HashMap, HashSet, LinkedList, ArrayList and PriorityQueue, in that order. The first
 * match replaces the plain object with a collection object built from the same initializing
 * statement; with no match, the plain object is returned.
 */
package zendelio.execution.processor.rightop.expr.newex;

import zendelio.entity.ContextMessage;
import zendelio.entity.GlobalMessage;
import zendelio.entity.value.heap.ref.NewRefHeapObject;
import zendelio.entity.value.heap.ref.boxing.AbstractBoxingHeapObject;
import zendelio.entity.value.heap.ref.boxing.BooleanHeapObject;
import zendelio.entity.value.heap.ref.boxing.ByteHeapObject;
import zendelio.entity.value.heap.ref.boxing.CharacterHeapObject;
import zendelio.entity.value.heap.ref.boxing.DoubleHeapObject;
import zendelio.entity.value.heap.ref.boxing.FloatHeapObject;
import zendelio.entity.value.heap.ref.boxing.IntegerHeapObject;
import zendelio.entity.value.heap.ref.boxing.LongHeapObject;
import zendelio.entity.value.heap.ref.boxing.ShortHeapObject;
import zendelio.entity.value.heap.ref.collection.ArrayListHeapObject;
import zendelio.entity.value.heap.ref.collection.HashMapHeapObject;
import zendelio.entity.value.heap.ref.collection.HashSetHeapObject;
import zendelio.entity.value.heap.ref.collection.LinkedListHeapObject;
import zendelio.entity.value.heap.ref.collection.PriorityQueueHeapObject;
import zendelio.util.CollectionUtil;

import soot.jimple.AssignStmt;
import soot.jimple.NewExpr;

public class DefaultNewExprProcessor implements INewExprProcessor {

    private static DefaultNewExprProcessor processor = null;

    private DefaultNewExprProcessor(){}

    /**
     * Creates the shared instance lazily on first request.
     */
    public static DefaultNewExprProcessor v(){
        if(processor ==null){
            processor = new DefaultNewExprProcessor();
        }
        return processor;
    }


    @Override
    public NewRefHeapObject getNewHeapObject(AssignStmt stmt, NewExpr newExpr, ContextMessage context, GlobalMessage globalMessage) {
        // 新建类型的全限定名比如 java.lang.Integer
        NewRefHeapObject result = generateBoxingHeapObject(stmt,newExpr.getBaseType().toString());
        // A non-null result means the type was one of the wrapper classes, so the collection
        // checks are skipped.
        if(result != null)return result;
        // 非装箱类型, 创建普通的引用堆对象
        result = new NewRefHeapObject(stmt);
        // 堆对象的类型名
        String type = result.getType().toString();
        // 判断是否为 hashmap 返回对应的 hashmapHeapObject
        if (CollectionUtil.isHashMap(type)) {
            // The plain object serves only to supply the type name and initializing statement; it
            // is discarded once a collection matches.
            return new HashMapHeapObject(result.getInitStatement());
        }
        // 判断是否为 hashset 返回对应的 hashsetheapobject
        if (CollectionUtil.isHashSet(type)) {
            return new HashSetHeapObject(result.getInitStatement());
        }
        // 判断是否为 linkedlist 返回对应的 linkedlistheapobject
        if (CollectionUtil.isLinkedList(type)) {
            return new LinkedListHeapObject(result.getInitStatement());
        }
        // 判断是否为arraylist
        if (CollectionUtil.isArrayList(type)) {
            return new ArrayListHeapObject(result.getInitStatement(), false);
        }

        // 判断是否为 PriorityQueue
        if (CollectionUtil.isPriorityQueue(type)) {
            return new PriorityQueueHeapObject(result.getInitStatement());
        }

        // Returned for any type that is neither a wrapper nor one of the five collections.
        return result;
    }

    /**
     * Compares fully qualified names exactly, so java.lang.Integer yields an IntegerHeapObject. A
     * supertype such as java.lang.Number, or any other name, yields null and sends the caller down
     * the plain-object path.
     */
    private AbstractBoxingHeapObject generateBoxingHeapObject(AssignStmt stmt, String type) {
        if(type.equals("java.lang.Integer")) {
            return new IntegerHeapObject(stmt);
        } else if(type.equals("java.lang.Long")) {

            return new LongHeapObject(stmt);
        } else if(type.equals("java.lang.Float")) {
            return new FloatHeapObject(stmt);
        } else if(type.equals("java.lang.Double")) {
            return new DoubleHeapObject(stmt);
        } else if(type.equals("java.lang.Byte")) {
            return new ByteHeapObject(stmt);
        } else if(type.equals("java.lang.Boolean")) {
            return new BooleanHeapObject(stmt);
        } else if(type.equals("java.lang.Character")) {
            return new CharacterHeapObject(stmt);
        } else if(type.equals("java.lang.Short")) {
            return new ShortHeapObject(stmt);
        } else {
            return null;
        }
    }
}
