/*
 * Connects AdvanceSettingsActivity to its layout. Each of the 13 rows is looked up by id, cast to
 * RelativeLayout and stored in the activity's field, and given a SafeClickListener that calls the
 * matching activity method. Each raw view is also kept in a private field, so unbind can later
 * detach the listeners and clear both sets of references. Creating the binding fills everything,
 * and unbind must be called at most once.
 */
package com.brirodor.emailfwd.ui.misc;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.emailfwd.R;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

/**
 * Each row is bound in three steps: it is found as a required view, cast into the target field,
 * and wired to its handler.
 */
public class AdvanceSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the binding as already
   * released.
   */
  private AdvanceSettingsActivity target;

  /**
   * These view fields mirror the target's row fields. They are kept here so unbind can still reach
   * the views after clearing the target's references.
   */
  private View viewSMSFwdRetry;

  private View viewFwdContent;

  private View viewMessageIn;

  private View viewNotify;

  private View viewHistory;

  private View viewMmsFwdSettings;

  private View viewSMSFwdByNet;

  private View viewSMSFwdWeb;

  private View viewSMSFwdMail;

  private View viewSMSFwdWx;

  private View viewMissedCallFwd;

  private View viewLowBatteryFwd;

  private View viewFwdNotif;

  /**
   * Runs on the UI thread. It assumes every id below exists in the source hierarchy; ButterKnife's
   * findRequiredView throws if a view is missing.
   */
  @UiThread
  public AdvanceSettingsActivity_ViewBinding(AdvanceSettingsActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error message when the id is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.rl_sms_fwd_retry, "field 'rlSMSFwdRetry' and method 'onClickFwdRetry'");
    // castView throws if the found view is not a RelativeLayout, so changing a row's widget type
    // in the layout breaks binding here.
    target.rlSMSFwdRetry = Utils.castView(view, R.id.rl_sms_fwd_retry, "field 'rlSMSFwdRetry'", RelativeLayout.class);
    viewSMSFwdRetry = view;
    // Clicks go through SafeClickListener.onSafeClick rather than a plain onClick; each handler
    // only forwards to the activity.
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickFwdRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fwd_content, "field 'rlFwdContent' and method 'onClickFwdContent'");
    target.rlFwdContent = Utils.castView(view, R.id.rl_fwd_content, "field 'rlFwdContent'", RelativeLayout.class);
    viewFwdContent = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickFwdContent();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message_in, "field 'rlMessageIn' and method 'onClickRlMessageIn'");
    target.rlMessageIn = Utils.castView(view, R.id.rl_message_in, "field 'rlMessageIn'", RelativeLayout.class);
    viewMessageIn = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickRlMessageIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notify, "field 'rlNotify' and method 'onClickRlNotify'");
    target.rlNotify = Utils.castView(view, R.id.rl_notify, "field 'rlNotify'", RelativeLayout.class);
    viewNotify = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickRlNotify();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_history, "field 'rlHistory' and method 'onClickRlHistory'");
    target.rlHistory = Utils.castView(view, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
    viewHistory = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickRlHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mms_fwd_settings, "field 'rlMmsFwdSettings' and method 'onClickRlMmsFwdSettings'");
    target.rlMmsFwdSettings = Utils.castView(view, R.id.rl_mms_fwd_settings, "field 'rlMmsFwdSettings'", RelativeLayout.class);
    viewMmsFwdSettings = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickRlMmsFwdSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sms_fwd_byNet, "field 'rlSMSFwdByNet' and method 'onClickFwdByNet'");
    target.rlSMSFwdByNet = Utils.castView(view, R.id.rl_sms_fwd_byNet, "field 'rlSMSFwdByNet'", RelativeLayout.class);
    viewSMSFwdByNet = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickFwdByNet();
      }
    });
    // The web row's handler starts the asynchronous credential check instead of opening a screen
    // directly.
    view = Utils.findRequiredView(source, R.id.rl_sms_fwd_web, "field 'rlSMSFwdWeb' and method 'onClickFwdWeb'");
    target.rlSMSFwdWeb = Utils.castView(view, R.id.rl_sms_fwd_web, "field 'rlSMSFwdWeb'", RelativeLayout.class);
    viewSMSFwdWeb = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickFwdWeb();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sms_fwd_mail, "field 'rlSMSFwdMail' and method 'onClickFwdMail'");
    target.rlSMSFwdMail = Utils.castView(view, R.id.rl_sms_fwd_mail, "field 'rlSMSFwdMail'", RelativeLayout.class);
    viewSMSFwdMail = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickFwdMail();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sms_fwd_wx, "field 'rlSMSFwdWx' and method 'onClickFwdWx'");
    target.rlSMSFwdWx = Utils.castView(view, R.id.rl_sms_fwd_wx, "field 'rlSMSFwdWx'", RelativeLayout.class);
    viewSMSFwdWx = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickFwdWx();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_missed_call_fwd, "field 'rlMissedCallFwd' and method 'onClickRlMissedCallFwd'");
    target.rlMissedCallFwd = Utils.castView(view, R.id.rl_missed_call_fwd, "field 'rlMissedCallFwd'", RelativeLayout.class);
    viewMissedCallFwd = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickRlMissedCallFwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_low_battery_fwd, "field 'rlLowBatteryFwd' and method 'onClickLowBatteryFwd'");
    target.rlLowBatteryFwd = Utils.castView(view, R.id.rl_low_battery_fwd, "field 'rlLowBatteryFwd'", RelativeLayout.class);
    viewLowBatteryFwd = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickLowBatteryFwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fwd_notif, "field 'rlFwdNotif' and method 'onClickRlFwdNotif'");
    target.rlFwdNotif = Utils.castView(view, R.id.rl_fwd_notif, "field 'rlFwdNotif'", RelativeLayout.class);
    viewFwdNotif = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        target.onClickRlFwdNotif();
      }
    });
  }

  /**
   * Releases the binding in a fixed order: clear the target reference, null the activity's row
   * fields, remove the click listeners, then drop the stored views.
   */
  @Override
  public void unbind() {
    AdvanceSettingsActivity target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSMSFwdRetry = null;
    target.rlFwdContent = null;
    target.rlMessageIn = null;
    target.rlNotify = null;
    target.rlHistory = null;
    target.rlMmsFwdSettings = null;
    target.rlSMSFwdByNet = null;
    target.rlSMSFwdWeb = null;
    target.rlSMSFwdMail = null;
    target.rlSMSFwdWx = null;
    target.rlMissedCallFwd = null;
    target.rlLowBatteryFwd = null;
    target.rlFwdNotif = null;

    // The array lists all 13 stored views. Detaching their listeners stops the anonymous
    // listeners, which capture the activity, from keeping it reachable through the views.
    for (View v : new View[]{viewSMSFwdRetry, viewFwdContent, viewMessageIn, viewNotify, viewHistory,
        viewMmsFwdSettings, viewSMSFwdByNet, viewSMSFwdWeb, viewSMSFwdMail, viewSMSFwdWx, viewMissedCallFwd,
        viewLowBatteryFwd, viewFwdNotif}) {
      v.setOnClickListener(null);
    }
    viewSMSFwdRetry = null;
    viewFwdContent = null;
    viewMessageIn = null;
    viewNotify = null;
    viewHistory = null;
    viewMmsFwdSettings = null;
    viewSMSFwdByNet = null;
    viewSMSFwdWeb = null;
    viewSMSFwdMail = null;
    viewSMSFwdWx = null;
    viewMissedCallFwd = null;
    viewLowBatteryFwd = null;
    viewFwdNotif = null;
  }
}
