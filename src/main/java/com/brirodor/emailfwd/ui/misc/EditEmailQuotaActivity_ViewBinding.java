/*
 * Binds EditEmailQuotaActivity's four quota labels and phone field by resource id and clears them
 * in unbind; no click handlers are attached here.
 */
package com.brirodor.emailfwd.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.emailfwd.R;

import butterknife.internal.Utils;

public class EditEmailQuotaActivity_ViewBinding implements Unbinder {
  private EditEmailQuotaActivity target;

  @UiThread
  public EditEmailQuotaActivity_ViewBinding(EditEmailQuotaActivity target, View view) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has another type.
    target.tvQuotaOfMonth = Utils.findRequiredViewAsType(view, R.id.tv_quotaOfMonth, "field 'tvQuotaOfMonth'", TextView.class);
    target.tvQuotaUsed = Utils.findRequiredViewAsType(view, R.id.tv_quotaUsed, "field 'tvQuotaUsed'", TextView.class);
    target.tvQuotaRemain = Utils.findRequiredViewAsType(view, R.id.tv_quotaRemain, "field 'tvQuotaRemain'", TextView.class);
    target.tvQuotaExpireAt = Utils.findRequiredViewAsType(view, R.id.tv_quotaExpireAt, "field 'tvQuotaExpireAt'", TextView.class);
    target.etTargetPhone = Utils.findRequiredViewAsType(view, R.id.et_targetPhone, "field 'etTargetPhone'", EditText.class);
  }

  @Override
  public void unbind() {
    EditEmailQuotaActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvQuotaOfMonth = null;
    target.tvQuotaUsed = null;
    target.tvQuotaRemain = null;
    target.tvQuotaExpireAt = null;
    target.etTargetPhone = null;
  }
}
