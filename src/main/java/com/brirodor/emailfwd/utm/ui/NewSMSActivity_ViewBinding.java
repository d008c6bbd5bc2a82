/*
 * Connects a NewSMSActivity to the views of its layout and later releases them. The constructor
 * finds five views under the given source view by id. It stores each one, cast to its expected
 * type, in the matching activity field. If a view is missing or has the wrong type, the lookup
 * fails and the quoted field name appears in the error. unbind clears those same fields.
 */
package com.brirodor.emailfwd.utm.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.emailfwd.R;

import butterknife.internal.Utils;

public class NewSMSActivity_ViewBinding implements Unbinder {
  private NewSMSActivity target;

  @UiThread
  public NewSMSActivity_ViewBinding(NewSMSActivity target, View source) {
    this.target = target;

    target.etNewSMSTo = Utils.findRequiredViewAsType(source, R.id.etNewSMSTo, "field 'etNewSMSTo'", EditText.class);
    target.etNewSMSContent = Utils.findRequiredViewAsType(source, R.id.etNewSMSContent, "field 'etNewSMSContent'", EditText.class);
    target.rlNewSMSUsers = Utils.findRequiredViewAsType(source, R.id.rlNewSMSUsers, "field 'rlNewSMSUsers'", RelativeLayout.class);
    target.rlLastContactSMSUsers = Utils.findRequiredViewAsType(source, R.id.rlLastContactSMSUsers, "field 'rlLastContactSMSUsers'", RelativeLayout.class);
    target.tvBtnTitleSMSNew = Utils.findRequiredViewAsType(source, R.id.tvBtnTitleSMSNew, "field 'tvBtnTitleSMSNew'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSMSActivity target = this.target;
    // The target is nulled right after this check, so a second unbind always throws here and
    // callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewSMSTo = null;
    target.etNewSMSContent = null;
    target.rlNewSMSUsers = null;
    target.rlLastContactSMSUsers = null;
    target.tvBtnTitleSMSNew = null;
  }
}
