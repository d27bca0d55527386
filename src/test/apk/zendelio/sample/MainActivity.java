package zendelio.sample;

import android.app.Activity;
import android.os.Bundle;

/**
 * The bundle is unknown, so onCreate forks; onResume then follows the counter each branch set.
 */
public class MainActivity extends Activity {
    private int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches run, and each keeps its own counter for onResume.
        if (savedInstanceState == null) {
            counter = 1;
        } else {
            counter = 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // counter is known on each branch (1 or 2), so this test does not fork again.
        if (counter > 1) {
            setTitle("restored");
        }
    }
}
