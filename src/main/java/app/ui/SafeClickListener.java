/*
 * Drops repeated clicks: one click sets a static flag that blocks every subclass until the posted
 * runnable re-enables it on the view's next queue turn.
 */
package app.ui;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {
    static boolean ENABLED = true;


    private static final Runnable ENABLE_AGAIN = () -> ENABLED = true;

    @Override
    public final void onClick(View view) {
        if (ENABLED) {
            ENABLED = false;
            view.post(ENABLE_AGAIN);
            onSafeClick(view);
        }
    }

    public abstract void onSafeClick(View v);
}
