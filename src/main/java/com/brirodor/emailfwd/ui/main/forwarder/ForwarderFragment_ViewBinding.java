/*
 * Connects ForwarderFragment's annotated fields and handler methods to the views of its inflated
 * layout. The constructor looks up each view by id, assigns it to the fragment's package-private
 * field, and attaches listeners that forward check changes and clicks to the fragment's methods.
 * Clicks arrive through SafeClickListener.onSafeClick. The views carrying listeners are also kept
 * here so that unbind can detach them, and unbind may be called only once.
 */
package com.brirodor.emailfwd.ui.main.forwarder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.emailfwd.R;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

public class ForwarderFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already cleared.
   */
  private ForwarderFragment target;

  /**
   * This and the following View fields exist only so unbind can remove the listeners, even after
   * the fragment's own fields are nulled.
   */
  private View viewFwdSwitch;

  private View viewFwdRules;

  private View viewFwdAdvance;

  private View viewFwdTools;

  private View viewFwdNotif;

  private View viewActivateNow;

  /**
   * Utils.findRequiredView throws when an id is missing from source. The quoted text names the
   * affected field or method for the error message. One local view variable is reused for each
   * listener-bearing lookup.
   */
  @UiThread
  public ForwarderFragment_ViewBinding(final ForwarderFragment target, View source) {
    this.target = target;

    View view;
    target.tvSMSFwdStatTotal = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_total, "field 'tvSMSFwdStatTotal'", TextView.class);
    target.tvSMSFwdStatInbox2 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_inbox2, "field 'tvSMSFwdStatInbox2'", TextView.class);
    target.tvSMSFwdStatFwd2 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_fwd2, "field 'tvSMSFwdStatFwd2'", TextView.class);
    target.tvSMSFwdStatFwd3 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_fwd3, "field 'tvSMSFwdStatFwd3'", TextView.class);
    // The switch is both a field and a listener source, so it is looked up once and then cast to
    // CheckBox.
    view = Utils.findRequiredView(source, R.id.cb_SMSFwd_switch, "field 'cbSMSFwdSwitch' and method 'onCheckChangedOfFwdSwitch'");
    target.cbSMSFwdSwitch = Utils.castView(view, R.id.cb_SMSFwd_switch, "field 'cbSMSFwdSwitch'", CheckBox.class);
    viewFwdSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The new checked state goes straight to the fragment. Programmatic setChecked calls that
        // change the value arrive here too.
        target.onCheckChangedOfFwdSwitch(p1);
      }
    });
    target.tvTitleFwdSwitchDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_fwd_switch_detail, "field 'tvTitleFwdSwitchDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_SMSFwd_rules, "field 'rlSMSFwdRules' and method 'onClickSMSFwdRules'");
    target.rlSMSFwdRules = Utils.castView(view, R.id.rl_SMSFwd_rules, "field 'rlSMSFwdRules'", RelativeLayout.class);
    viewFwdRules = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.onClickSMSFwdRules();
      }
    });
    target.tvTitleSMSFwdRulesDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_SMSFwd_rules_detail, "field 'tvTitleSMSFwdRulesDetail'", TextView.class);
    target.tvSMSFwdRulesDesc = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_rules_desc, "field 'tvSMSFwdRulesDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_SMSFwd_advance, "field 'rlSMSFwdAdvance' and method 'onClickFwdAdvance'");
    target.rlSMSFwdAdvance = Utils.castView(view, R.id.rl_SMSFwd_advance, "field 'rlSMSFwdAdvance'", RelativeLayout.class);
    viewFwdAdvance = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.onClickFwdAdvance();
      }
    });
    target.rlSMSForwarderStat = Utils.findRequiredViewAsType(source, R.id.rl_SMSForwarder_stat, "field 'rlSMSForwarderStat'", RelativeLayout.class);
    target.llFwdRemains = Utils.findRequiredViewAsType(source, R.id.rl_fwd_remains, "field 'llFwdRemains'", RelativeLayout.class);
    target.tvSMSFwdRemains2 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_remains2, "field 'tvSMSFwdRemains2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_SMSFwd_tools, "field 'rlSMSFwdTools' and method 'onClickFwdTools'");
    target.rlSMSFwdTools = Utils.castView(view, R.id.rl_SMSFwd_tools, "field 'rlSMSFwdTools'", RelativeLayout.class);
    viewFwdTools = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.onClickFwdTools();
      }
    });
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // This row has a handler but no field in the fragment, so it is only stored for unbinding; the
    // same applies to btn_activate_now_fwd below.
    view = Utils.findRequiredView(source, R.id.rl_fwd_notif, "method 'onClickRlFwdNotif'");
    viewFwdNotif = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.onClickRlFwdNotif();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_activate_now_fwd, "method 'activateNow'");
    viewActivateNow = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.activateNow();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. target is cleared before the nulling starts.
   */
  @Override
  @CallSuper
  public void unbind() {
    ForwarderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment keeps no view references. The listeners installed in
    // the constructor are then detached, so the views stop calling into the fragment.
    target.tvSMSFwdStatTotal = null;
    target.tvSMSFwdStatInbox2 = null;
    target.tvSMSFwdStatFwd2 = null;
    target.tvSMSFwdStatFwd3 = null;
    target.cbSMSFwdSwitch = null;
    target.tvTitleFwdSwitchDetail = null;
    target.rlSMSFwdRules = null;
    target.tvTitleSMSFwdRulesDetail = null;
    target.tvSMSFwdRulesDesc = null;
    target.rlSMSFwdAdvance = null;
    target.rlSMSForwarderStat = null;
    target.llFwdRemains = null;
    target.tvSMSFwdRemains2 = null;
    target.rlSMSFwdTools = null;
    target.fab = null;

    ((CompoundButton) viewFwdSwitch).setOnCheckedChangeListener(null);
    viewFwdSwitch = null;
    viewFwdRules.setOnClickListener(null);
    viewFwdRules = null;
    viewFwdAdvance.setOnClickListener(null);
    viewFwdAdvance = null;
    viewFwdTools.setOnClickListener(null);
    viewFwdTools = null;
    viewFwdNotif.setOnClickListener(null);
    viewFwdNotif = null;
    viewActivateNow.setOnClickListener(null);
    viewActivateNow = null;
  }
}
