/*
 * Connects EditNotifyActivationActivity to its layout for ButterKnife. The constructor looks up
 * each view by id, assigns the activity's fields, and routes clicks on the save and test views
 * through SafeClickListener to onSave and onTest. unbind undoes all of this; the two click views
 * are kept in fields so their listeners can be removed there.
 */
package com.brirodor.emailfwd.ui.misc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

import com.brirodor.emailfwd.R;

public class EditNotifyActivationActivity_ViewBinding implements Unbinder {
  private EditNotifyActivationActivity target;

  private View viewSave;

  private View viewTest;

  @UiThread
  public EditNotifyActivationActivity_ViewBinding(final EditNotifyActivationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the given field and method when the id is
    // absent, so a layout without that view cannot be bound.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onSave'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View param1View) {
        target.onSave();
      }
    });
    target.etTargetEmail = Utils.findRequiredViewAsType(source, R.id.etTargetEmail, "field 'etTargetEmail'", EditText.class);
    target.etTargetPhone = Utils.findRequiredViewAsType(source, R.id.etTargetPhone, "field 'etTargetPhone'", EditText.class);
    target.cbFwddailySwitch = Utils.findRequiredViewAsType(source, R.id.cbFwddailySwitch, "field 'cbFwddailySwitch'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvTest, "method 'onTest'");
    viewTest = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View param1View) {
        target.onTest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNotifyActivationActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvSave = null;
    target.etTargetEmail = null;
    target.etTargetPhone = null;
    target.cbFwddailySwitch = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewTest.setOnClickListener(null);
    viewTest = null;
  }
}
