/*
 * A Dialog whose one-argument constructor applies R.style.AppDialog, while the two-argument
 * constructor accepts any theme resource.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.brirodor.emailfwd.R;

public class ThemedDialog extends Dialog {


    public ThemedDialog(Context context) {
        this(context, R.style.AppDialog);

    }

    public ThemedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
