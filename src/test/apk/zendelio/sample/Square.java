/*
 * Overrides sides() to 4; parentSides() reaches Shape's 0 through super.
 */
package zendelio.sample;

public class Square extends Shape {
    @Override
    int sides() {
        return 4;
    }

    int parentSides() {
        return super.sides();
    }
}
