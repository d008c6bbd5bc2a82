/*
 * Builds and shows plain alert dialogs with up to two buttons. showDialog starts from
 * buildDialog's builder, adds the title and message, and returns a dialog that touching outside or
 * pressing back will not dismiss, leaving the caller's button listeners to close it.
 */
package app.ui2;

import log.Logger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

public class DialogHelper {

    /**
     * Adds the right button as positive and the left as negative, each only when its label is
     * non-empty and its listener non-null, so a button without a listener is omitted.
     */
    public static AlertDialog.Builder buildDialog(
            Context context,
            String title,
            String leftButton,
            DialogInterface.OnClickListener leftBtnClick,
            String rightButton,
            DialogInterface.OnClickListener rightBtnClick
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(rightButton) && rightBtnClick != null) {
            builder.setPositiveButton(rightButton, rightBtnClick);
        }

        if (!TextUtils.isEmpty(leftButton) && leftBtnClick != null) {
            builder.setNegativeButton(leftButton, leftBtnClick);
        }

        return builder;
    }

    public static Dialog showDialog(
            Context context,
            String title,
            String content,
            String leftButton,
            DialogInterface.OnClickListener leftBtnClick,
            String rightButton,
            DialogInterface.OnClickListener rightBtnClick
    ) {
        AlertDialog.Builder builder = buildDialog(context, title, leftButton, leftBtnClick, rightButton, rightBtnClick);

        builder.setTitle(title);
        builder.setMessage(content);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Consuming every back key event keeps the dialog open when back is pressed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // A failure to show is logged, and the created dialog is still returned even though it may
        // not be on screen.
        try {
            dialog.show();
        } catch (Throwable e) {
            Logger.error("mspl", "showDialog ", e);
        }

        return dialog;
    }

}
