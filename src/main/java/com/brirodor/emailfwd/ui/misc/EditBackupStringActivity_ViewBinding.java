/*
 * Binds EditBackupStringActivity's views by resource id. The constructor looks up the text field
 * and three buttons, stores them in the activity's fields and routes each button's clicks to the
 * matching activity method. unbind reverses all of this.
 */
package com.brirodor.emailfwd.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.emailfwd.R;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

public class EditBackupStringActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can null the activity's fields; it is itself null after unbind.
   */
  private EditBackupStringActivity target;

  /**
   * The button views are kept here so unbind can detach their listeners.
   */
  private View pasteView;

  private View copyView;

  private View restoreView;

  @UiThread
  public EditBackupStringActivity_ViewBinding(EditBackupStringActivity target, View view) {
    this.target = target;

    // findRequiredView throws IllegalStateException with the quoted description if an id is
    // absent, so a layout lacking any of these ids fails at bind time.
    target.etBackupContent = Utils.findRequiredViewAsType(view, R.id.et_backupContent, "field 'etBackupContent'", EditText.class);
    View view1 = Utils.findRequiredView(view, R.id.btn_paste, "field 'btnPasteString' and method 'onClickPaste'");

    target.btnPasteString = Utils.castView(view1, R.id.btn_paste, "field 'btnPasteString'", TextView.class);
    pasteView = view1;
    pasteView.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View view) {
        target.onClickPaste();
      }
    });

    View view2 = Utils.findRequiredView(view, R.id.btn_copy, "field 'btnCopyString' and method 'onClickCopy'");
    target.btnCopyString = Utils.castView(view2, R.id.btn_copy, "field 'btnCopyString'", TextView.class);
    copyView = view2;
    copyView.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View view) {
        target.onClickCopy();
      }
    });

    View view3 = Utils.findRequiredView(view, R.id.btn_restore, "field 'btnRestore' and method 'onClickRestore'");
    target.btnRestore = Utils.castView(view3, R.id.btn_restore, "field 'btnRestore'", TextView.class);

    restoreView = view3;
    restoreView.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View view) {
        target.onClickRestore();
      }
    });
  }

  @Override
  public void unbind() {
    EditBackupStringActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.etBackupContent = null;
    target.btnPasteString = null;
    target.btnCopyString = null;
    target.btnRestore = null;
    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners, which capture target.
    pasteView.setOnClickListener(null);
    pasteView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
  }
}
