/*
 * Edits forwarding settings kept by WxForwarder: an on/off switch, a timeout-check flag, a
 * discard-after-retries flag and a retry limit. bindViews copies the stored values into the views
 * when the screen is created, and nothing is written while the user edits them.
 * onSaveFwdWxSettings validates the limit, writes all four values, marks the settings as changed
 * for backup and closes the screen. Other buttons open a help page in a browser or the
 * target-number editor.
 */
package com.brirodor.emailfwd.ui.wx;

import app.callback.MessageFilter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.ActivityPermissionChecker;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.WxForwarder;

public class EditFwdWxActivity extends BaseSubActivity {
    private CheckBox notifyCheckBox;
    private CheckBox groupCheckBox;
    private CheckBox friendCheckBox;
    private EditText intervalInput;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The view fields do not match their names: groupCheckBox holds the timeout check,
     * friendCheckBox the discard-retry flag and intervalInput the retry limit.
     */
    private void bindViews() {
        this.notifyCheckBox = this.findViewById(R.id.wxSwitch);
        this.notifyCheckBox.setChecked(WxForwarder.isWxEnabled(this));

        this.groupCheckBox = this.findViewById(R.id.checkGroup);
        this.groupCheckBox.setChecked(WxForwarder.isTimeoutCheck(this));
        this.groupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box shows a hint dialog whose choice is ignored, so the box
                    // stays checked whichever button is pressed; unchecking shows nothing.
                    DialogUtils.showConfirmDialogByResId(EditFwdWxActivity.this, R.string.confirm, R.string.wx_check_timeout_hint, new DialogUtils.OnChoiceListener() {
                        @Override
                        public void onChoice(int choice) {
                        }
                    });
                }
            }
        });
        this.friendCheckBox = this.findViewById(R.id.wxAutoDrop);
        this.friendCheckBox.setChecked(WxForwarder.isDiscardRetry(this));

        this.intervalInput = this.findViewById(R.id.wxAutoDropTimes);
        // The stored limit is shown as decimal text, for example 3 becomes "3", and is parsed back
        // on save.
        this.intervalInput.setText(String.valueOf(WxForwarder.getDiscardRetryLimit(this)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_wx);
        super.onCreate(savedInstanceState);
        bindViews();
        this.setTitle(this.getString(R.string.wx_forward));
    }


    public void onHelpWx(View view) {
        String url = "http://www.mail-relay.example?t=help_wx";
        // Pro-channel builds open a different help page.
        if (AppUtils.isProChannel(this)) {
            url = "https://www.mail-relay.example/en/?t=help_wx";
        }
        Uri uri = Uri.parse(url);
        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
        // With no app able to view the link, startActivity throws, and the catch turns that into a
        // toast instead of a crash.
        try {
            startActivity(intent2);
        } catch (Exception e2) {
            Toast.makeText(this, R.string.no_browser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 管理网络收信号码
     */
    public void onManageNetNumbers(View view) {
        Intent intent = new Intent(this, EditFwdWxTargetsActivity.class);
        // Started without a result, so this screen reloads nothing when the editor closes.
        this.startActivity(intent);
    }

    public void onSaveFwdWxSettings(View view) {
        // Trimming lets surrounding spaces pass, so " 5 " is saved as 5.
        String interval = this.intervalInput.getText().toString().trim();
        // Empty or non-digit input is rejected before anything is saved, so no setting changes. A
        // digit string too long for an int stays -1 and is rejected too.
        int limit = -1;
        try {limit = Integer.parseInt(interval); } catch (Exception e) {}
        // Zero passes the limit < 0 test, so a limit of 0 can be saved.
        if (!TextUtils2.isDigits(interval) || limit < 0) {
            Toast.makeText(this, R.string.need_int_value, Toast.LENGTH_SHORT).show();
            return;
        }
        //保存设置
        WxForwarder.setWxSwitch(this, notifyCheckBox.isChecked());
        WxForwarder.setCheckTimeout(this, groupCheckBox.isChecked());
        WxForwarder.setDiscardRetry(this, friendCheckBox.isChecked());
        WxForwarder.setDiscardRetryLimit(this, limit);
        //标记有更改
        SettingsBackup.markChanged(this);
        //显示提示信息
        Toast.makeText(this, R.string.data_saved, Toast.LENGTH_SHORT).show();
        // The screen closes only on a successful save; a rejected limit keeps it open for
        // correction.
        finish();
    }

    @Override
    protected boolean requiresAccessCheck() {
        // This screen turns off the base class's access check.
        return false;
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        // This screen also turns off the base class's authorization check.
        return false;
    }

    @Override
    protected MessageFilter getConditionChecker() {
        // Supplies the shared ActivityPermissionChecker instance as the condition checker the base
        // class asks for.
        return ActivityPermissionChecker.getInstance();
    }
}
