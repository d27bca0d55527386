/*
 * Superclass whose initializer appends digit 1 to Checks.order; sides() gives 0.
 */
package zendelio.sample;

public class Shape {
    static int edge = 5;

    static {
        Checks.order = Checks.order * 10 + 1;
    }

    static int getEdge() {
        return edge;
    }

    int sides() {
        return 0;
    }
}
