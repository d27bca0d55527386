package zendelio.sample;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;

import android.view.View;

/**
 * Library calls the engine models; each method's comment gives its paths.
 */
public class Library {

    /** 1 path: every call on a known string is computed. */
    public static int strings(int u) {
        int r = 0;
        String s = "abc";
        if (s.length() == 3) r++;
        if (!s.equals("x")) r++;
        // "abc".substring(1) is "bc".
        if (s.substring(1).equals("bc")) r++;
        if (String.valueOf(5).equals("5")) r++;
        if (new String("ab").length() == 2) r++;
        char[] cs = new char[2];
        cs[0] = 'h';
        cs[1] = 'i';
        // Both ways of making a string from a char array must give "hi".
        if (String.valueOf(cs).equals("hi") && new String(cs).equals("hi")) r++;
        // Six checks each add one.
        if (r != 6 && u > 0) return -1;
        return r;
    }

    /** 2 paths: the length of an unknown string is unknown. */
    public static int unknownString(String s) {
        if (s.length() == 3) return 1;
        return 0;
    }

    /** 1 path: boxes of known values. */
    public static int boxes(int u) {
        int r = 0;
        Integer a = Integer.valueOf(3);
        Integer b = new Integer(3);
        // 3 + 12 = 15; 3 compared with 4 is negative.
        if (a.intValue() + Integer.parseInt("12") == 15 && a.equals(b) && a.compareTo(Integer.valueOf(4)) < 0) r++;
        Long l = Long.valueOf(5L);
        Short sh = Short.valueOf((short) 2);
        Byte by = Byte.valueOf((byte) 1);
        if (l.longValue() == 5L && sh.shortValue() == 2 && by.byteValue() == 1) r++;
        Character c = Character.valueOf('a');
        Boolean t = Boolean.valueOf(true);
        if (c.charValue() == 'a' && t.booleanValue() && c.equals(Character.valueOf('a'))) r++;
        Float f = Float.valueOf(1.5f);
        Double d = new Double(2.5);
        // 1.5 + 2.5 is exactly 4.0 in binary floating point.
        if (f.floatValue() + d.doubleValue() == 4.0) r++;
        // Four checks each add one.
        if (r != 4 && u > 0) return -1;
        return r;
    }

    /** 1 path: collections made with new, also through their interfaces. */
    public static int collections(int u) {
        int r = 0;
        List<String> list = new ArrayList<String>();
        list.add("a");
        if (list.size() == 1 && list.get(0).equals("a") && list.contains("a")) r++;
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("k", 1);
        if (map.containsKey("k") && map.get("k").intValue() == 1 && !map.isEmpty()) r++;
        Set<String> set = new HashSet<String>();
        set.add("a");
        if (set.contains("a") && !set.contains("b")) r++;
        Queue<String> priority = new PriorityQueue<String>();
        priority.add("p");
        // The order matters: peek keeps "p", poll removes it, and only then is the queue empty.
        if (priority.peek().equals("p") && priority.poll().equals("p") && priority.isEmpty()) r++;
        Queue<String> queue = new LinkedList<String>();
        queue.offer("q");
        Deque<String> deque = new LinkedList<String>();
        deque.addFirst("d");
        // One LinkedList is used as a Queue and another as a Deque.
        if (queue.poll().equals("q") && queue.isEmpty() && deque.peek().equals("d")) r++;
        // remove returns true and leaves the list empty.
        if (list.remove("a") && list.isEmpty()) r++;
        // An add at the unknown index u is not modelled; whatever u is, the last element is a string.
        List<Object> mixed = new ArrayList<Object>();
        mixed.add("a");
        mixed.add(u, "b");
        if (mixed.get(mixed.size() - 1) instanceof String) r++;
        // Seven checks each add one.
        if (r != 7 && u > 0) return -1;
        return r;
    }

    /** 1 path, ended by reading past the end of a list. */
    public static int listPastEnd() {
        List<String> list = new ArrayList<String>();
        list.add("a");
        // The list has size 1, so index 1 is past the end.
        return list.get(1).length();
    }

    /** 1 path, ended by removing from an empty queue. */
    public static int emptyQueue() {
        Queue<String> queue = new LinkedList<String>();
        return queue.remove().length();
    }

    /** 1 path: java.lang.reflect.Array on modelled arrays; an int element comes back boxed. */
    public static int reflectArray(int u) {
        int r = 0;
        String[] names = new String[3];
        names[1] = "b";
        // Array.get returns Object, so the element is cast back to String.
        if (Array.getLength(names) == 3 && ((String) Array.get(names, 1)).equals("b")) r++;
        Object made = Array.newInstance(String.class, 2);
        if (Array.getLength(made) == 2) r++;
        int[] numbers = {4, 5};
        Object five = Array.get(numbers, 1);
        // The int 5 comes back as an Integer equal to Integer.valueOf(5).
        if (five instanceof Integer && five.equals(Integer.valueOf(5)) && ((Integer) five).intValue() == 5) r++;
        if (r != 3 && u > 0) return -1;
        return r;
    }

    /** 2 paths: a call with no model gives an unknown value. */
    public static int unmodelled(View view) {
        Object o = new Object();
        // The result is unused; this call is there with no model.
        o.hashCode();
        // getId has no model, so the comparison forks.
        if (view.getId() == 3) return 1;
        return 0;
    }

    /** 1 path, ended because parsing "x" throws. */
    public static int parseFails() {
        return Integer.parseInt("x");
    }
}
