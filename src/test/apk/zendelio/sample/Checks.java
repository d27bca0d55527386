package zendelio.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods the engine tests run one by one; the comment of each gives its paths. Where a method
 * checks known values, a wrong one takes a branch on the unknown u, so its count changes.
 */
public class Checks {
    /**
     * arithmetic reads these four values, so changing any of them changes its path count.
     */
    static int seven = 7;
    static long big = 1L << 40;
    static float half = 0.5f;
    static double third = 1.0 / 3;
    static int loads;
    /** The static initializers of Shape and Cube each append their digit. */
    static int order;

    static {
        // This runs once, so statics expects loads to be 1, which makes loads + loads 2.
        loads = loads + 1;
    }
    int field;
    int other;
    Checks next;
    int[] numbers;

    /** 3 paths: s unknown, then x unknown. */
    public int check(int x, String s) {
        if (s == null) return -1;
        if (x > 10) return 1;
        return 0;
    }

    /** 1 path: the arguments are known. */
    public int callCheck(int u) {
        if (check(5, "a") != 0 && u > 0) return -1;
        return 0;
    }

    /** 1 path: every operand is known once the static initializer ran. */
    public static int arithmetic(int u) {
        int r = 0;
        // i = 7 * 3 - 4 = 17; 17 / 2 is 8 and 17 % 5 is 2.
        int i = seven * 3 - 4;
        if (i / 2 == 8 && i % 5 == 2) r++;
        // l = 2^40 + 7, so l - big is 7.
        long l = big + seven;
        if (l > big && l - big == 7L) r++;
        // f = 0.5 * 4 = 2.0.
        float f = half * 4;
        if (f >= 2.0f && f < 2.5f) r++;
        // d is 1.0 or just below it; both bounds hold either way.
        double d = third * 3;
        if (d <= 1.0 && d > 0.5) r++;
        // For 17: 17 << 2 = 68, 17 | 1 = 17, and 17 >> 1 and 17 >>> 1 are both 8.
        if ((i & 1) != 0 && (i << 2) == 68 && -i < 0 && (i ^ i) == 0 && (i | 1) == 17 && (i >> 1) == 8 && (i >>> 1) == 8) r++;
        // 17 + 48 = 65, which is 'A'; d * 2.9 is about 2.9, which truncates to 2.
        if ((char) (i + 48) == 'A' && (long) i == 17L && (int) (d * 2.9) == 2) r++;
        // Each of the six checks adds one; a wrong value leaves r below 6 and forks on u.
        if (r != 6 && u > 0) return -1;
        return r;
    }

    /** 1 path: new objects are non-null and of a known class; a string or class is its supertypes too. */
    public static int types(int u) {
        Object o = new Checks();
        Object s = "x";
        Object k = String.class;
        Object n = null;
        int r = 0;
        if (o instanceof Checks && !(o instanceof String) && s instanceof String) r++;
        if (o != null && n == null && o != s) r++;
        // A Class object is Serializable but is not a String.
        if (s instanceof CharSequence && k instanceof java.io.Serializable && !(k instanceof String)) r++;
        Checks c = (Checks) o;
        // c.field is the default 0, so the sum is 3.
        if (r + c.field != 3 && u > 0) return -1;
        return r;
    }

    /** 1 path: fields of a new object read as defaults until written. */
    public int fields(int u) {
        Checks c = new Checks();
        if (c.field != 0 && u > 0) return -1;
        c.field = 5;
        if (c.field != 5 && u > 0) return -1;
        return 0;
    }

    /** 2 paths: the fields of an unknown this are unknown. */
    public int thisField() {
        if (field > 0) return 1;
        return 0;
    }

    /** 1 path: the call goes to Square's sides(), super.sides() to Shape's. */
    public static int dispatch(int u) {
        Shape s = new Square();
        // parentSides gives Shape's 0, and sides gives Square's 4.
        if ((((Square) s).parentSides() != 0 || s.sides() != 4) && u > 0) return -1;
        return 0;
    }

    /**
     * 1 path: each static initializer ran once, before the first new, read or call of its class,
     * Shape's before Cube's (Square between them has none).
     */
    public static int statics(int u) {
        new Cube();
        // order 12 means Shape appended 1 before Cube appended 2.
        if ((order != 12 || Cube.faces != 6 || Shape.edge != 5 || Shape.getEdge() != 5 || loads + loads != 2)
                && u > 0) return -1;
        return 0;
    }

    static int fact(int n) {
        if (n <= 1) return 1;
        return n * fact(n - 1);
    }

    /** 2 paths: fact is not unfolded inside fact, so its result is unknown. */
    public static int recursion() {
        // fact(3) is 6, but it is unknown here, so both returns are paths.
        if (fact(3) == 6) return 1;
        return 0;
    }

    static int dropped() {
        return 1;
    }

    static int level1() {
        if (level2() == 1) return 1;
        return 0;
    }

    static int level2() {
        return 2;
    }

    /** 1 path; 2 with a context depth of 2, where level2 is not unfolded and unknown. */
    public static int depth() {
        dropped();
        return level1();
    }

    /** Unknown bound: each visit of the loop test forks until the unroll limit. */
    public static int loop(int n) {
        int s = 0;
        // With an unroll limit of k, the loop test forks into k + 1 paths.
        for (int i = 0; i < n; i++) {
            s += i;
        }
        return s;
    }

    /** 1 path: the same loop with a known bound. */
    public static int spin() {
        // The bound 2 is known, so the loop test never forks.
        return loop(2);
    }

    /** As loop, for the watchdog: with a huge unroll limit it runs until the run is ended. */
    public static int spin(int n) {
        return loop(n);
    }

    /** 1 path: array elements read as defaults until written. */
    public static int arrays(int u) {
        int[] a = new int[3];
        if (a[1] != 0 && u > 0) return -1;
        a[2] = 5;
        String[] names = new String[2];
        // a[2] + a.length = 5 + 3 = 8.
        if ((names[0] != null || a[2] + a.length != 8) && u > 0) return -1;
        return 0;
    }

    /** 2 paths: the branch with a null string ends at the call. */
    public static int nullOnOneBranch(boolean b) {
        String s = b ? "a" : null;
        // When b is false s is null, so that path ends here.
        return s.length();
    }

    /** 1 path, ended by an index out of range. */
    public static int outOfRange() {
        int[] a = new int[2];
        // Index 2 is one past the end of a length-2 array.
        a[2] = 1;
        return a[0];
    }

    /** 1 path, ended by storing through null: numbers was never set. */
    public static int nullStore() {
        new Checks().numbers[0] = 1;
        return 0;
    }

    /** 1 path, ended by a bad cast. */
    public static int badCast() {
        Object o = "s";
        Integer i = (Integer) o;
        return 0;
    }

    /** 1 path, ended by reading a field through null: next was never set. */
    public static int nullField() {
        return new Checks().next.field;
    }

    /** 2 paths, neither sees what the other wrote to the fields and the list both had before. */
    public static int forkState(boolean b, int u) {
        Checks c = new Checks();
        c.next = c;
        List<String> list = new ArrayList<String>();
        if (b) {
            c.field = 1;
            list.add("x");
        } else {
            c.other = 1;
            list.add("y");
        }
        // Each branch sets exactly one of field and other, and adds one element, so the sum and
        // the size are 1 on both.
        if ((c.field + c.other != 1 || list.size() != 1) && u > 0) return -1;
        return 0;
    }
}
