package zendelio.sample;

public class Shape {
    int sides() {
        return 0;
    }
}
