package zendelio.util;

/**
 * Which collection model a class name belongs to: asked with the class of a new, and with the
 * class of the receiver of a library call (BuiltInProxyLibraryInvocationProcessor), so a call made
 * through java.util.List, Map, Set, Queue or Deque reaches the worker of its receiver's model.
 */
public class CollectionUtil {

    public static boolean isHashMap(String type) {
        // Exact class names only: a subclass such as java.util.LinkedHashMap matches none of
        // these.
        return type.equals("java.util.HashMap");
    }

    public static boolean isHashSet(String type) {
        return type.equals("java.util.HashSet");
    }

    public static boolean isLinkedList(String type) {
        return type.equals("java.util.LinkedList");
    }

    public static boolean isArrayList(String type) {
        return type.equals("java.util.ArrayList");
    }

    public static boolean isPriorityQueue(String type) {
        return type.equals("java.util.PriorityQueue");
    }
}
