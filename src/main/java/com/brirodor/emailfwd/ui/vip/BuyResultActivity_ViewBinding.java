/*
 * Connects BuyResultActivity's annotated fields and its send-button handler to the views of a
 * given root. The constructor looks up each required view by id and assigns it to the matching
 * field. Clicks on the send container are routed through a SafeClickListener to onSendEmail.
 * unbind reverses all of this by clearing the fields, the listener and the target. A second call
 * to unbind throws, because the target is already null.
 */
package com.brirodor.emailfwd.ui.vip;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

import com.brirodor.emailfwd.R;

public class BuyResultActivity_ViewBinding implements Unbinder {
  private BuyResultActivity target;

  private View sendEmailView;

  @UiThread
  public BuyResultActivity_ViewBinding(BuyResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field when the id is missing
    // or has another type, so binding never leaves a field silently null.
    target.tvBuyResult1 = Utils.findRequiredViewAsType(source, R.id.tv_buy_result_1, "field 'tvBuyResult1'", TextView.class);
    target.tvBuyResultCode = Utils.findRequiredViewAsType(source, R.id.tv_buy_result_code, "field 'tvBuyResultCode'", TextView.class);
    target.tvBuyResult2 = Utils.findRequiredViewAsType(source, R.id.tv_buy_result_2, "field 'tvBuyResult2'", TextView.class);
    target.etEmail1 = Utils.findRequiredViewAsType(source, R.id.et_email_1, "field 'etEmail1'", EditText.class);
    target.etEmail2 = Utils.findRequiredViewAsType(source, R.id.et_email_2, "field 'etEmail2'", EditText.class);
    target.rlCode = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'rlCode'", RelativeLayout.class);
    // Only the view is kept for this binding, so unbind can detach its click listener later.
    this.sendEmailView = Utils.findRequiredView(source, R.id.ll_btn_send, "method 'onSendEmail'");
    this.sendEmailView.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View view) {
        target.onSendEmail();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    BuyResultActivity target = this.target;
    // Calling unbind twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBuyResult1 = null;
    target.tvBuyResultCode = null;
    target.tvBuyResult2 = null;
    target.etEmail1 = null;
    target.etEmail2 = null;
    target.rlCode = null;

    // Removing the listener drops the reference from the view to the target activity.
    sendEmailView.setOnClickListener(null);
    this.sendEmailView = null;
  }
}
