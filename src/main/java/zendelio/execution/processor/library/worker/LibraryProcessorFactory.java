/*
 * Chooses which library worker handles a call from the fully qualified name of the library class.
 * Box types, String, reflective Array and Object are matched by exact name, and map, set, list and
 * queue types are matched through CollectionUtil predicates. Each branch returns that worker's
 * shared instance from its v() method. Checks run top to bottom and the first match wins, and any
 * name that matches nothing gets the default boxing worker, so the method never returns null.
 */
package zendelio.execution.processor.library.worker;

import zendelio.execution.processor.library.worker.collection.ArrayListInvocationProcessor;
import zendelio.execution.processor.library.worker.collection.HashMapInvocationProcessor;
import zendelio.execution.processor.library.worker.collection.HashSetInvocationProcessor;
import zendelio.execution.processor.library.worker.collection.LinkedListInvocationProcessor;
import zendelio.execution.processor.library.worker.collection.PriorityQueueInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.ObjectLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.BooleanLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.ByteLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.CharacterLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.DefaultBoxingLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.DoubleLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.FloatLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.IntegerLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.LongLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.boxing.ShortLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.reflect.ArrayReflectLibraryInvocationProcessor;
import zendelio.execution.processor.library.worker.lang.string.StringLibraryInvocationProcessor;
import zendelio.util.CollectionUtil;

/**
 * Factory for creating different proxy handler of particular library classes.
 *
 */
public class LibraryProcessorFactory {
	/**
	 * 
	 * Return the proxy handler corresponding to the type of the library class.
	 * @param type - class name of the particular library class(including abstract class just like {@linkplain java.util.Collection} and {@linkplain java.util.Map} ).
	 * @return the proxy handler corresponding to the type of the library class.
	 */
	public static ILibraryInvocationWorkerProcessor getLibraryInvocationWorkerProcessor(String type) {
		// The exact-name checks come first, so a name such as "java.lang.Integer" never reaches
		// the collection predicates below.
		if(type.equals("java.lang.Integer")){
			return IntegerLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Float")){
			return FloatLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Double")){
			return DoubleLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Character")){
			return CharacterLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Byte")){
			return ByteLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Short")){
			return ShortLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Long")){
			return LongLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Boolean")){
			return BooleanLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.String")){
			return StringLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.reflect.Array")){
			return ArrayReflectLibraryInvocationProcessor.v();
		}else if(type.equals("java.lang.Object")){
			return ObjectLibraryInvocationProcessor.v();
		}else if(CollectionUtil.isHashMap(type)){
			return HashMapInvocationProcessor.v();
		}else if(CollectionUtil.isHashSet(type)){
			return HashSetInvocationProcessor.v();
		}else if(CollectionUtil.isLinkedList(type)){
			return LinkedListInvocationProcessor.v();
		}else if(CollectionUtil.isArrayList(type)){
			return ArrayListInvocationProcessor.v();
		}else if(CollectionUtil.isPriorityQueue(type)){
			return PriorityQueueInvocationProcessor.v();
		}
		// Catch-all for every unmatched class name, including library classes with no dedicated
		// worker, so callers always get a usable processor.
		return DefaultBoxingLibraryInvocationProcessor.v();
	}
}
