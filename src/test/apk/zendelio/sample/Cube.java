package zendelio.sample;

/**
 * Its static initializer starts with a call; Square above it has none, Shape above that has one.
 */
public class Cube extends Square {
    /**
     * countFaces runs when Cube is initialized, after Shape's block, so order becomes 12.
     */
    static int faces = countFaces();

    static int countFaces() {
        Checks.order = Checks.order * 10 + 2;
        return 6;
    }
}
