/*
 * Edits the rule for forwarding other apps' notifications: twelve per-app checkboxes, a
 * forward-all option, a master switch, include and exclude text filters, and the forwarding
 * targets. initViews loads a FwdNotifSettings from FwdNotifStore into these views, then attaches
 * two listeners: forward-all greys out the per-app boxes, and turning the switch on asks for
 * notification-listener access if it is missing. updateItemVisibility hides six of the per-app
 * boxes, choosing which six from AppUtils.isProChannel. onSaveFwdNotifSettings validates the
 * input, builds a fresh FwdNotifSettings from every view, stores it, marks the backup as changed
 * and broadcasts that the rule changed.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.FwdNotifSettings;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.FwdNotifStore;
import com.brirodor.emailfwd.utils.SettingsBackup;

public class EditNotifFwdSettingsActivity extends MyBaseTargetsActivity {

    /**
     * The twelve per-app boxes come first, then the master switch, forward-all and the two filter
     * fields; initViews assigns all of them and onSaveFwdNotifSettings reads them again.
     */
    CheckBox wxCheckBox;
    CheckBox qqCheckBox;
    CheckBox telegramCheckBox;
    CheckBox facebookCheckBox;
    CheckBox lineCheckBox;
    CheckBox instagramCheckBox;
    CheckBox messengerCheckBox;
    CheckBox wxentCheckBox;
    CheckBox dingdingCheckBox;
    CheckBox feishuCheckBox;
    CheckBox zhifubaoCheckBox;
    CheckBox whatsAppCheckBox;
    CheckBox switchOnCheckBox;
    CheckBox fwdAllCheckBox;
    EditText filterContentEdit;
    EditText excludeContentEdit;


    /**
     * Called from the switch listener with the new state. It does nothing when the switch is
     * turned off or listener access is already enabled. Choice 0 in the dialog opens the request;
     * any other choice leaves the switch checked without access.
     */
    private void checkNotifPermission(boolean checked) {
        if (checked && !AppUtils.isNotificationListenerEnabled(this)) {
            DialogUtils.showConfirmDialogByResId(this, R.string.confirm_to_get_perm, R.string.confirm_to_set, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int which) {
                    if (which == 0) {
                        AppUtils.requestNotificationListener(EditNotifFwdSettingsActivity.this);
                    }
                }
            });
        }
    }

    /**
     * With forward-all checked, all twelve per-app boxes are disabled but keep their checked
     * states, and onSaveFwdNotifSettings still stores those states. Unchecking forward-all enables
     * them again.
     */
    private void setItemsEnabled(boolean checked) {
        if (checked) {
            qqCheckBox.setEnabled(false);
            telegramCheckBox.setEnabled(false);
            whatsAppCheckBox.setEnabled(false);
            wxCheckBox.setEnabled(false);
            facebookCheckBox.setEnabled(false);
            lineCheckBox.setEnabled(false);
            instagramCheckBox.setEnabled(false);
            messengerCheckBox.setEnabled(false);
            wxentCheckBox.setEnabled(false);
            dingdingCheckBox.setEnabled(false);
            feishuCheckBox.setEnabled(false);
            zhifubaoCheckBox.setEnabled(false);

        } else {
            qqCheckBox.setEnabled(true);
            whatsAppCheckBox.setEnabled(true);
            wxCheckBox.setEnabled(true);
            telegramCheckBox.setEnabled(true);
            facebookCheckBox.setEnabled(true);
            lineCheckBox.setEnabled(true);
            instagramCheckBox.setEnabled(true);
            messengerCheckBox.setEnabled(true);
            wxentCheckBox.setEnabled(true);
            dingdingCheckBox.setEnabled(true);
            feishuCheckBox.setEnabled(true);
            zhifubaoCheckBox.setEnabled(true);
        }
    }

    /**
     * Hides one group of six per-app boxes depending on the channel. Hidden boxes keep the state
     * loaded in initViews and are saved with it, and a checked hidden box still meets the
     * at-least-one-app check on save.
     */
    private void updateItemVisibility() {
        if (AppUtils.isProChannel(this)) {
            wxCheckBox.setVisibility(View.GONE);
            qqCheckBox.setVisibility(View.GONE);
            wxentCheckBox.setVisibility(View.GONE);
            dingdingCheckBox.setVisibility(View.GONE);
            feishuCheckBox.setVisibility(View.GONE);
            zhifubaoCheckBox.setVisibility(View.GONE);
        } else {
            telegramCheckBox.setVisibility(View.GONE);
            whatsAppCheckBox.setVisibility(View.GONE);
            facebookCheckBox.setVisibility(View.GONE);
            lineCheckBox.setVisibility(View.GONE);
            instagramCheckBox.setVisibility(View.GONE);
            messengerCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Every view is looked up before fwdNotifSettings is applied, because the load step touches
     * all of them.
     */
    private void initViews() {
        wxCheckBox = findViewById(R.id.fwd_wx);
        qqCheckBox = findViewById(R.id.fwd_qq);
        telegramCheckBox = findViewById(R.id.fwd_telegram);
        whatsAppCheckBox = findViewById(R.id.fwd_whatsapp);

        fwdAllCheckBox = findViewById(R.id.fwd_all);
        switchOnCheckBox = findViewById(R.id.switch_on);

        filterContentEdit = findViewById(R.id.include_content);
        excludeContentEdit = findViewById(R.id.exclude_content);

        // The target editor is initialised here, before fwdNotifSettings.getTargets is applied to
        // it below.
        targetViews.initTargetView(this, 2131231749);

        facebookCheckBox = findViewById(R.id.fwd_facebook);
        lineCheckBox = findViewById(R.id.fwd_line);
        instagramCheckBox = findViewById(R.id.fwd_instagram);
        messengerCheckBox = findViewById(R.id.fwd_messenger);

        wxentCheckBox = findViewById(R.id.fwd_wxent);
        dingdingCheckBox = findViewById(R.id.fwd_dingding);
        feishuCheckBox = findViewById(R.id.fwd_feishu);
        zhifubaoCheckBox = findViewById(R.id.fwd_zhifubao);

        FwdNotifSettings fwdNotifSettings = FwdNotifStore.getFwdNotifSettings(this);
        // With no stored settings, every view keeps its layout default and setItemsEnabled is
        // never called, so the per-app boxes stay enabled.
        if (fwdNotifSettings != null) {
            wxCheckBox.setChecked(fwdNotifSettings.isFwdWx());
            qqCheckBox.setChecked(fwdNotifSettings.isFwdQQ());
            telegramCheckBox.setChecked(fwdNotifSettings.isFwdTelegram());
            whatsAppCheckBox.setChecked(fwdNotifSettings.isFwdWhatsApp());
            facebookCheckBox.setChecked(fwdNotifSettings.isFwdFacebook());
            lineCheckBox.setChecked(fwdNotifSettings.isFwdLine());
            instagramCheckBox.setChecked(fwdNotifSettings.isFwdInstagram());
            messengerCheckBox.setChecked(fwdNotifSettings.isFwdMessenger());
            wxentCheckBox.setChecked(fwdNotifSettings.isFwdWxent());
            dingdingCheckBox.setChecked(fwdNotifSettings.isFwdDingding());
            feishuCheckBox.setChecked(fwdNotifSettings.isFwdFeishu());
            zhifubaoCheckBox.setChecked(fwdNotifSettings.isFwdZhifubao());

            fwdAllCheckBox.setChecked(fwdNotifSettings.isFwdAll());
            switchOnCheckBox.setChecked(fwdNotifSettings.isSwitchOn());

            filterContentEdit.setText(fwdNotifSettings.getFilterContent());
            excludeContentEdit.setText(fwdNotifSettings.getExcludeContent());
            targetViews.setTargets(fwdNotifSettings.getTargets());
            // Brings the enabled state in line with the loaded forward-all value, because its
            // listener is not attached yet.
            setItemsEnabled(fwdAllCheckBox.isChecked());
        }
        // Listeners are attached only after loading, so the setChecked calls above neither open
        // the permission dialog nor toggle the per-app boxes.
        fwdAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EditNotifFwdSettingsActivity.this.setItemsEnabled(b);
            }
        });
        switchOnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EditNotifFwdSettingsActivity.this.checkNotifPermission(b);
            }
        });

        // Runs last, so it applies whether or not settings were found.
        updateItemVisibility();
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Button handler: it shows a toast when notification-listener access is already on. Otherwise
     * it uses the same confirm-dialog flow as checkNotifPermission, where choice 0 opens the
     * request.
     */
    public void onCheckSystemFwdNotif(View view) {
        if (AppUtils.isNotificationListenerEnabled(this)) {
            Toast.makeText(this, 2131755159, Toast.LENGTH_SHORT).show();
        } else {
            DialogUtils.showConfirmDialogByResId(this, R.string.confirm_to_get_perm, R.string.confirm_perm_notif_content, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int which) {

                    if (which == 0) {
                        AppUtils.requestNotificationListener(EditNotifFwdSettingsActivity.this);
                    }
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_notif_fwd_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_activity_edit_notif_settings));
        initViews();
    }

    /**
     * Opens the notification-forwarding help page, picking a different page for the pro channel.
     * If no app can handle the view intent, startActivity throws and a toast is shown instead.
     */
    public void onHelpFwdNotif(View view) {
        Uri uri = Uri.parse("https://www.sms-forward.example?t=help_fwdnotif");
        if (AppUtils.isProChannel(this)) {
            uri = Uri.parse("https://www.sms-forward.example/en/?t=help_fwdnotif");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.can_not_open_link, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Save handler: it needs forward-all or at least one per-app box checked, then valid targets.
     * Either failure shows a toast and keeps the screen open with nothing stored.
     */
    public void onSaveFwdNotifSettings(View view) {

        if (!fwdAllCheckBox.isChecked() && !qqCheckBox.isChecked() && !wxCheckBox.isChecked()
                && !whatsAppCheckBox.isChecked() && !telegramCheckBox.isChecked() && !facebookCheckBox.isChecked()
                && !lineCheckBox.isChecked() && !instagramCheckBox.isChecked() && !messengerCheckBox.isChecked()
                && !wxentCheckBox.isChecked() && !dingdingCheckBox.isChecked() && !feishuCheckBox.isChecked() && !zhifubaoCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), R.string.must_choose_one_app, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!targetViews.hasValidTargets()) {
            Toast.makeText(getApplicationContext(), R.string.target_is_empty, Toast.LENGTH_LONG).show();
            return;
        }

        IncludeTargetsBean targets = targetViews.getTargets();
        boolean fwdAll_ = fwdAllCheckBox.isChecked();
        boolean fwdQQ_ = qqCheckBox.isChecked();
        boolean fwdTelegram_ = telegramCheckBox.isChecked();
        boolean fwdWx_ = wxCheckBox.isChecked();
        boolean fwdWhatsApp_ = whatsAppCheckBox.isChecked();
        boolean fwdFacebook_ = facebookCheckBox.isChecked();
        boolean fwdLine_ = lineCheckBox.isChecked();
        boolean fwdInstagram_ = instagramCheckBox.isChecked();
        boolean fwdMessenger_ = messengerCheckBox.isChecked();
        boolean fwdWxent_ = wxentCheckBox.isChecked();
        boolean fwdDingding_ = dingdingCheckBox.isChecked();
        boolean fwdFeishu_ = feishuCheckBox.isChecked();
        boolean fwdZhifubao_ = zhifubaoCheckBox.isChecked();
        boolean switchOn_ = switchOnCheckBox.isChecked();
        // Trimmed, so text made only of spaces is saved as an empty string.
        String filterContent_ = filterContentEdit.getText().toString().trim();
        String excludeContent_ = excludeContentEdit.getText().toString().trim();

        // A new object is filled from the views instead of editing the loaded one, so any
        // FwdNotifSettings field not set below keeps whatever a fresh instance holds.
        FwdNotifSettings settings = new FwdNotifSettings();
        settings.setFwdQQ(fwdQQ_);
        settings.setFwdWx(fwdWx_);
        settings.setFwdWhatsApp(fwdWhatsApp_);
        settings.setFwdTelegram(fwdTelegram_);
        settings.setFwdFacebook(fwdFacebook_);
        settings.setFwdLine(fwdLine_);
        settings.setFwdInstagram(fwdInstagram_);
        settings.setFwdMessenger(fwdMessenger_);
        settings.setFwdWxent(fwdWxent_);
        settings.setFwdDingding(fwdDingding_);
        settings.setFwdFeishu(fwdFeishu_);
        settings.setFwdZhifubao(fwdZhifubao_);

        settings.setSwitchOn(switchOn_);
        settings.setFwdAll(fwdAll_);
        settings.setFilterContent(filterContent_);
        settings.setTargets(targets);
        settings.setExcludeContent(excludeContent_);
        // The settings are stored and marked for backup before the rule-changed broadcast goes
        // out.
        FwdNotifStore.saveFwdNotifSettings(this, settings);
        SettingsBackup.markChanged(this);
        BroadcastHelper.sendBroadcast(this, "com.example.wozhuan3.SYSNOTIF_RULE_CHANGED");
        Toast.makeText(getApplicationContext(), 2131756548, Toast.LENGTH_SHORT).show();
        finish();
    }

}
