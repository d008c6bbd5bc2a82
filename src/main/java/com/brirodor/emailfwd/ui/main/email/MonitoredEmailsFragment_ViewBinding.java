/*
 * Connects MonitoredEmailsFragment to its layout. The constructor looks up the required list view
 * into the fragment's field and wires the backup button to onClicktvBtnRuleBackup through a
 * SafeClickListener. unbind undoes both steps and can run only once.
 */
package com.brirodor.emailfwd.ui.main.email;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

import com.brirodor.emailfwd.R;

public class MonitoredEmailsFragment_ViewBinding implements Unbinder {
  private MonitoredEmailsFragment target;

  private View ruleBackupView;

  @UiThread
  public MonitoredEmailsFragment_ViewBinding(final MonitoredEmailsFragment target, View source) {
    this.target = target;

    View view;
    target.lvEmails0 = Utils.findRequiredViewAsType(source, R.id.list_emails0, "field 'lvEmails0'", EmailListView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_rule_backup, "method 'onClicktvBtnRuleBackup'");
    ruleBackupView = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.onClicktvBtnRuleBackup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitoredEmailsFragment target = this.target;
    // A second unbind finds target already null and throws, so clearing happens once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvEmails0 = null;

    // Detaches the click listener so the button no longer calls back into the fragment.
    ruleBackupView.setOnClickListener(null);
    ruleBackupView = null;
  }
}
