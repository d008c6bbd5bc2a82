/*
 * Edits the activation notice settings held by EmailNotifyUtils: an on/off switch, a target email
 * and a target phone. ButterKnife binds the fields and the save and test clicks. loadSettings
 * fills the fields, and onSave validates and stores them before closing the screen.
 */
package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.EmailNotifyUtils;
import com.brirodor.emailfwd.utils.EmailSender;

public class EditNotifyActivationActivity extends BaseSubActivity {
    @BindView(R.id.cbFwddailySwitch)
    CheckBox cbFwddailySwitch;
    @BindView(R.id.etTargetEmail)
    EditText etTargetEmail;
    @BindView(R.id.etTargetPhone)
    EditText etTargetPhone;
    @BindView(R.id.tvSave)
    TextView tvSave;


    private void loadSettings() {
        cbFwddailySwitch.setChecked(EmailNotifyUtils.isSwitchOn(this));
        etTargetEmail.setText(EmailNotifyUtils.getTargetEmail(this));
        etTargetPhone.setText(EmailNotifyUtils.getTargetPhone(this));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and ButterKnife.bind come before super.onCreate, so the bound fields are set
        // before the base class and loadSettings run.
        setContentView(R.layout.activity_edit_notify_activation);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_activity_agreement));
        loadSettings();

    }

    /**
     * With the switch off, only the flag is stored and phone and email stay as they were. With it
     * on, save needs at least one of phone or email, a valid email if one is given, and choice 0
     * in the confirm dialog when a phone is given. Any other choice saves nothing and keeps the
     * screen open.
     */
    @OnClick(R.id.tvSave)
    public void onSave() {
        boolean enabled = cbFwddailySwitch.isChecked();
        if (!enabled) {
            EmailNotifyUtils.setSwitchOn(this, enabled);
            Toast.makeText(this, R.string.saved_enable_fwddaily, Toast.LENGTH_LONG).show();
            finish();
        } else {

            String phone = etTargetPhone.getText().toString().trim();
            String email = etTargetEmail.getText().toString().trim();
            // Both fields blank rejects the save; for example, phone "  " and email "" are both
            // empty after trim.
            if (TextUtils2.isBlank(phone) && TextUtils2.isBlank(email)) {
                Toast.makeText(this, 2131755834, Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils2.isNotBlank(email) && !EmailSender.isValidEmail(email)) {
                Toast.makeText(this, R.string.pls_input_email_address_correctly, Toast.LENGTH_LONG).show();
                return;
            }
            if (!TextUtils2.isBlank(phone)) {
                DialogUtils.showConfirmDialogByResId(this, R.string.confirm_to_get_perm, R.string.enable_telephone_call, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        if (which == 0) {
                            EmailNotifyUtils.saveActivationSettings(EditNotifyActivationActivity.this, enabled, phone, email);
                            finish();
                        }
                    }
                });

            } else {
                EmailNotifyUtils.saveActivationSettings(this, enabled, phone, email);
                finish();
            }


        }
    }

    @OnClick(R.id.tvTest)
    public void onTest() {
        // Sends right away through EmailNotifyUtils, without reading or saving the fields on
        // screen.
        EmailNotifyUtils.sendActivationNotify(this, true);
    }


}
