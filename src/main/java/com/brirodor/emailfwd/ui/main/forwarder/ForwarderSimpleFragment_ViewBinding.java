/*
 * Connects ForwarderSimpleFragment's annotated fields and handler methods to the views of its
 * inflated layout. The constructor finds each required view by id, assigns the fragment field, and
 * installs listeners that forward check changes and clicks to the fragment. Clicks go through
 * SafeClickListener.onSafeClick. The views carrying listeners are held here so that unbind, which
 * may run only once, can detach them after nulling the fragment's fields.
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

import com.brirodor.emailfwd.R;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

public class ForwarderSimpleFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are gone, and a repeated unbind throws.
   */
  private ForwarderSimpleFragment target;

  /**
   * These View fields keep the listener-bearing views so unbind can remove the listeners
   * regardless of the fragment's own fields.
   */
  private View viewFwdSwitch;

  private View viewFwdRules;

  private View viewFwdAdvance;

  private View viewMissedCallFwd;

  private View viewLowBatteryFwd;

  private View viewActivateNow;

  /**
   * findRequiredView throws when an id is absent from source, using the quoted field or method
   * names in its message. The local view is reused for each listener-bearing lookup.
   */
  @UiThread
  public ForwarderSimpleFragment_ViewBinding(final ForwarderSimpleFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvSMSFwdStatTotal = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_total, "field 'tvSMSFwdStatTotal'", TextView.class);
    target.tvSMSFwdStatInbox2 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_inbox2, "field 'tvSMSFwdStatInbox2'", TextView.class);
    target.tvSMSFwdStatFwd2 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_fwd2, "field 'tvSMSFwdStatFwd2'", TextView.class);
    target.tvSMSFwdStatFwd3 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_stat_fwd3, "field 'tvSMSFwdStatFwd3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_SMSFwd_switch, "field 'cbSMSFwdSwitch' and method 'onCheckChangedOfFwdSwitch'");
    target.cbSMSFwdSwitch = Utils.castView(view, R.id.cb_SMSFwd_switch, "field 'cbSMSFwdSwitch'", CheckBox.class);
    viewFwdSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Forwards the new checked state, including changes made programmatically through
        // setChecked.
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
    target.llFwdRemains = Utils.findRequiredViewAsType(source, R.id.rl_fwd_remains, "field 'llFwdRemains'", RelativeLayout.class);
    target.tvSMSFwdRemains2 = Utils.findRequiredViewAsType(source, R.id.tv_SMSFwd_remains2, "field 'tvSMSFwdRemains2'", TextView.class);
    // The missed-call and low-battery rows are both fields and click sources. They are looked up
    // once, cast, and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.rl_missed_call_fwd, "field 'rlMissedCallFwd' and method 'onClickRlMissedCallFwd'");
    target.rlMissedCallFwd = Utils.castView(view, R.id.rl_missed_call_fwd, "field 'rlMissedCallFwd'", RelativeLayout.class);
    viewMissedCallFwd = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.onClickRlMissedCallFwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_low_battery_fwd, "field 'rlLowBatteryFwd' and method 'onClickLowBatteryFwd'");
    target.rlLowBatteryFwd = Utils.castView(view, R.id.rl_low_battery_fwd, "field 'rlLowBatteryFwd'", RelativeLayout.class);
    viewLowBatteryFwd = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View p0) {
        target.onClickLowBatteryFwd();
      }
    });
    // The activate button has no fragment field, only a click handler.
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
   * Throws IllegalStateException if called twice. It clears target, nulls the fragment's fields,
   * and then detaches each listener the constructor attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    ForwarderSimpleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.llFwdRemains = null;
    target.tvSMSFwdRemains2 = null;
    target.rlMissedCallFwd = null;
    target.rlLowBatteryFwd = null;

    ((CompoundButton) viewFwdSwitch).setOnCheckedChangeListener(null);
    viewFwdSwitch = null;
    viewFwdRules.setOnClickListener(null);
    viewFwdRules = null;
    viewFwdAdvance.setOnClickListener(null);
    viewFwdAdvance = null;
    viewMissedCallFwd.setOnClickListener(null);
    viewMissedCallFwd = null;
    viewLowBatteryFwd.setOnClickListener(null);
    viewLowBatteryFwd = null;
    viewActivateNow.setOnClickListener(null);
    viewActivateNow = null;
  }
}
