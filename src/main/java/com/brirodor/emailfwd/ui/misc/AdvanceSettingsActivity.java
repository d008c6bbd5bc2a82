/*
 * Shows the advanced-settings screen: a list of row entries, each opening its own settings screen
 * when tapped. After the views are bound, a fixed sequence of checks hides or disables entries
 * depending on the app channel and app state. The web-forwarding entry first checks for web
 * credentials on a background thread. It then either opens the web editor or offers registration.
 * Binding goes through the generated AdvanceSettingsActivity_ViewBinding, which assigns the row
 * fields and routes their clicks to the onClick methods here.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.rule.EditFwdByNetGroupTargetsActivity;
import com.brirodor.emailfwd.ui.account.EditRegisterActivity;
import com.brirodor.emailfwd.ui.email.EditEmailActivity;
import com.brirodor.emailfwd.ui.wx.EditFwdWxActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.WebForwardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

public class AdvanceSettingsActivity extends BaseSubActivity {

    /**
     * Row views are injected by ButterKnife.bind in onCreate and stay null until then, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.rl_fwd_content)
    RelativeLayout rlFwdContent;
    @BindView(R.id.rl_sms_fwd_mail)
    RelativeLayout rlSMSFwdMail;
    @BindView(R.id.rl_sms_fwd_web)
    RelativeLayout rlSMSFwdWeb;
    @BindView(R.id.rl_sms_fwd_wx)
    RelativeLayout rlSMSFwdWx;
    @BindView(R.id.rl_sms_fwd_byNet)
    RelativeLayout rlSMSFwdByNet;
    @BindView(R.id.rl_missed_call_fwd)
    RelativeLayout rlMissedCallFwd;
    @BindView(R.id.rl_low_battery_fwd)
    RelativeLayout rlLowBatteryFwd;

    /**
     * Rows from here down are bound like the ones above; the visibility checks read several fields
     * from both groups.
     */
    @BindView(R.id.rl_fwd_notif)
    RelativeLayout rlFwdNotif;
    @BindView(R.id.rl_message_in)
    RelativeLayout rlMessageIn;
    @BindView(R.id.rl_notify)
    RelativeLayout rlNotify;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;
    @BindView(R.id.rl_mms_fwd_settings)
    RelativeLayout rlMmsFwdSettings;
    @BindView(R.id.rl_sms_fwd_retry)
    RelativeLayout rlSMSFwdRetry;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    // Checks the status in the background, then opens web forwarding or asks for registration.
    public void loadWebFwdStatus() {
        // The emitter sends one value and never calls onComplete, so the subscriber only ever
        // reacts to that single onNext.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // This runs on the io scheduler, so the credential lookup stays off the main
                // thread; the result is delivered on the main thread because dialogs and
                // startActivity need it.
                Boolean bv = WebForwardUtils.hasWebCredentials(AdvanceSettingsActivity.this);
                emitter.onNext(bv);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            public void accept(Boolean result) {
                onWebFwdStatusLoaded(result);
            }
        }, (throwable) -> {
            logError(throwable);
        });
    }

    private static void logError(Throwable throwable) {
        AppLogger.error("", throwable);
    }

    /**
     * A false result shows a confirm dialog and a true result opens EditWebActivity directly. The
     * argument is an unboxed Boolean, so a null emitted value would throw here.
     */
    public void onWebFwdStatusLoaded(Boolean result) {
        if (!result) {
            DialogUtils.showConfirmDialogByResId(this, R.string.app_name, R.string.guide_register, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    // Choice 0 is taken as the confirming button; any other choice closes the
                    // dialog without navigating.
                    if (choice == 0) {
                        Intent it = new Intent(AdvanceSettingsActivity.this, EditRegisterActivity.class);
                        AdvanceSettingsActivity.this.startActivity(it);
                    }
                }
            });
        } else {
            Intent it = new Intent(AdvanceSettingsActivity.this, EditWebActivity.class);
            AdvanceSettingsActivity.this.startActivity(it);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * For basic or domestic channels this hides six rows: wx, missed call, notification
     * forwarding, mail, low battery and web.
     */
    private void hideWxRelatedEntries() {
        if (AppUtils.isBasicOrDomesticChannel(this)) {
            rlSMSFwdWx.setVisibility(View.GONE);
            rlMissedCallFwd.setVisibility(View.GONE);
            rlFwdNotif.setVisibility(View.GONE);

            rlSMSFwdMail.setVisibility(View.GONE);
            rlLowBatteryFwd.setVisibility(View.GONE);

            rlSMSFwdWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Web is hidden for any non-pro channel, and missed-call is also hidden for the
     * pro-en-ultimate channel. These only add hiding and never make a row visible again.
     */
    private void hideUnsupportedEntries() {
        if (!AppUtils.isProChannel(this)) {
            rlSMSFwdWeb.setVisibility(View.GONE);
        }

        if (AppUtils.isProEnUltimateChannel(this)) {
            rlMissedCallFwd.setVisibility(View.GONE);
        }
    }

    /**
     * These rows stay visible but are made unclickable when App.isDisabled is true.
     */
    private void disableRestrictedEntries() {
        if (App.isDisabled(this)) {
            rlMissedCallFwd.setEnabled(false);
            rlLowBatteryFwd.setEnabled(false);
        }
    }

    /**
     * This has no condition. Because applyEntryVisibility calls it last, the mail and web rows end
     * up GONE whatever the earlier checks decided.
     */
    private void hideMailAndWebEntries() {
        rlSMSFwdMail.setVisibility(View.GONE);
        rlSMSFwdWeb.setVisibility(View.GONE);
    }

    /**
     * The order matters only in that each step can hide or disable more rows. None of them
     * restores visibility, so the result is the union of all four.
     */
    private void applyEntryVisibility() {
        hideWxRelatedEntries();
        hideUnsupportedEntries();
        disableRestrictedEntries();
        hideMailAndWebEntries();
    }

    @OnClick(R.id.rl_fwd_content)
    public void onClickFwdContent() {
        Intent it = new Intent(this, EditFwdContentActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_sms_fwd_mail)
    public void onClickFwdMail() {
        Intent it = new Intent(this, EditEmailActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_sms_fwd_retry)
    public void onClickFwdRetry() {
        Intent it = new Intent(this, EditRetryActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_sms_fwd_byNet)
    public void onClickFwdByNet() {
        // Group targets are edited in the rule package's activity.
        startActivity(new Intent(this, EditFwdByNetGroupTargetsActivity.class));
    }

    @OnClick(R.id.rl_sms_fwd_web)
    public void onClickFwdWeb() {
        // This does not navigate straight away; navigation happens after the asynchronous
        // credential check in loadWebFwdStatus.
        loadWebFwdStatus();
    }

    @OnClick(R.id.rl_sms_fwd_wx)
    public void onClickFwdWx() {
        Intent it = new Intent(this, EditFwdWxActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_low_battery_fwd)
    public void onClickLowBatteryFwd() {
        Intent it = new Intent(this, EditLowBatteryFwdSettingsActivity.class);
        startActivity(it);
        // This must follow startActivity so the push animation applies to the transition just
        // started.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @OnClick(R.id.rl_fwd_notif)
    public void onClickRlFwdNotif() {
        Intent it = new Intent(this, EditNotifFwdSettingsActivity.class);
        startActivity(it);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @OnClick(R.id.rl_history)
    public void onClickRlHistory() {
        Intent it = new Intent(this, EditHistoryActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_message_in)
    public void onClickRlMessageIn() {
        Intent it = new Intent(this, EditMessageInActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_missed_call_fwd)
    public void onClickRlMissedCallFwd() {
        Intent it = new Intent(this, EditMissedCallFwdSettingsActivity2.class);
        startActivity(it);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @OnClick(R.id.rl_mms_fwd_settings)
    public void onClickRlMmsFwdSettings() {
        // When the default-enabled check fails, a notice dialog is shown instead of the settings
        // screen.
        if (AppUtils.isEnabledByDefault(this)) {
            Intent it = new Intent(this, EditMmsFwdSettingsActivity.class);
            startActivity(it);
        } else {
            // The listener ignores the choice, so the dialog is purely informational whatever
            // button is pressed.
            DialogUtils.showConfirmDialogByResId(this, R.string.app_name, R.string.dialog_free_mms_notice, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                }
            });
        }
    }

    @OnClick(R.id.rl_notify)
    public void onClickRlNotify() {
        Intent it = new Intent(this, EditNotifyActivity.class);
        startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs, so the row fields
        // are already populated when the base class initialises.
        setContentView(R.layout.activity_advance_settings);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.advance_settings));
        // This must come after ButterKnife.bind, because every visibility helper dereferences the
        // bound row fields.
        applyEntryVisibility();
    }
}
