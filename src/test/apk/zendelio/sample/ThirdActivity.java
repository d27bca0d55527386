package zendelio.sample;

/**
 * Inherits its onStart; layout() resolves to this class's method.
 */
public class ThirdActivity extends BaseActivity {
    @Override
    protected int layout() {
        // This class has no branches, so its log line is "ThirdActivity 1".
        return 3;
    }
}
