package zendelio.sample;

import android.app.Activity;

/**
 * Abstract: not analysed on its own.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Each subclass gives its layout id; ThirdActivity returns 3.
     */
    protected abstract int layout();

    @Override
    protected void onStart() {
        super.onStart();
        // layout() dispatches on the runtime class, so ThirdActivity's method runs.
        setContentView(layout());
    }
}
