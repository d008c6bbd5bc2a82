/*
 * Shows modal AlertDialogs and reports the pressed button through OnChoiceListener: 0 for the
 * accept or positive button, 1 for the cancel or negative one. The confirm dialog uses plain text
 * and first checks that the activity is still running. The HTML dialogs inflate the html_alert
 * layout and render their message with clickable links. showConfirmDialogByResId resolves its
 * strings and delegates to showConfirmDialog, while the two HTML variants each build their own
 * dialog, one from resource ids and one from literal strings.
 */
package com.brirodor.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirodor.base.R;

public class DialogUtils {
    public interface OnChoiceListener{
        void onChoice(int choice);
    }

    /**
     * A null or finishing activity counts as not alive, so no dialog is shown on a window that is
     * going away.
     */
    private static boolean isActivityAlive(Activity activity) {
        if(activity == null) return false;
        return activity.isFinishing() ? false : true;
    }
    public static void showConfirmDialogByResId(Activity activity, int titleId, int msgId, final OnChoiceListener listener) {
        // The strings are resolved before showConfirmDialog's alive check runs, so the activity
        // must not be null here.
        showConfirmDialog(activity,activity.getString(titleId),
                activity.getString(msgId),listener);
    }

    /**
     * 弹出确认窗口
     */
    public static void showConfirmDialog(Activity activity, String title, String msg,
                                         final OnChoiceListener listener) {
        if(!isActivityAlive(activity)) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Not cancelable, so a back press cannot close it; the user has to pick a button, and the
        // listener hears a choice instead of a silent dismissal.
        dialog.setCancelable(false);

        dialog.setMessage(msg);

        // A null title falls back to the title_warning string.
        if (title != null) {
            dialog.setTitle(title);
        } else {
            dialog.setTitle(activity.getString(R.string.title_warning));
        }

        // setButton and setButton2 fill the positive and negative slots. The listener is called
        // without a null check, so callers must pass one.
        dialog.setButton(activity.getString(R.string.button_accept),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onChoice(0);
                        dialog.dismiss();
                    }
                });
        dialog.setButton2(activity.getString(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onChoice(1);
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    public static void showHtmlDialogByResId(Activity activity, int titleId, int htmlId,
                                         int yesId, int noId, final OnChoiceListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because the builder places the view in the dialog itself.
        View view = inflater.inflate(R.layout.html_alert, null);
        TextView msgTextView = (TextView) view.findViewById(R.id.message);
        msgTextView.setText(Html.fromHtml(activity.getString(htmlId)));
        // LinkMovementMethod makes links in the rendered HTML respond to taps.
        msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(view);
        builder.setTitle(titleId);
        builder.setPositiveButton(activity.getString(yesId), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed here, and the dialog dismisses itself after either
                // button.
                if(listener != null) listener.onChoice(0);
            }
        });
        builder.setNegativeButton(activity.getString(noId),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) listener.onChoice(1);
            }
        });
        builder.show();
    }

    /**
     * Builds the same dialog as showHtmlDialogByResId, but every argument, despite the Id names,
     * is the literal title, HTML body or button text.
     */
    public static void showHtmlDialog(Activity activity, String titleId, String htmlId,
                                      String yesId, String noId, final OnChoiceListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.html_alert, null);
        TextView msgTextView = (TextView) view.findViewById(R.id.message);
        msgTextView.setText(Html.fromHtml(htmlId));
        msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(view);
        builder.setTitle(titleId);
        builder.setPositiveButton(yesId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) listener.onChoice(0);
            }
        });
        builder.setNegativeButton(noId,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) listener.onChoice(1);
            }
        });
        builder.show();
    }

}
