package zendelio.sample;

import android.app.Activity;

/**
 * name is never set, so the branch that reaches name.length() dereferences null.
 */
public class SecondActivity extends Activity {
    private String name;

    @Override
    protected void onStart() {
        super.onStart();
        // getIntent's result is unknown: one path returns here, and the other reaches the null
        // name.
        if (getIntent() == null) {
            return;
        }
        name.length();
    }
}
