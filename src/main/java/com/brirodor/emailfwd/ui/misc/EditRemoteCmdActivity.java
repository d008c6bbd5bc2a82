/*
 * Screen for editing the remote-reply command: a checkbox turns it on and a text field holds its
 * password. onCreate fills both from RemoteReply: first the checkbox and its listener, then the
 * text. Turning the box on with no web user name set offers to open EditWebActivity.
 * onSaveRemoteReplySettings validates the password, stores it together with the checkbox state,
 * flags the settings as changed, broadcasts the change and closes the screen.
 */
package com.brirodor.emailfwd.ui.misc;

import app.callback.MessageFilter;

import android.content.Intent;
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
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.RemoteReply;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.WebForwardUtils;

public class EditRemoteCmdActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        // Returns true, unlike EditRetryActivity, so the base class treats this screen as needing
        // its authorization check.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the layout before super.onCreate means the views exist before the base class's
        // own setup runs.
        setContentView(R.layout.prefs_remote_reply);
        super.onCreate(savedInstanceState);

        loadRemoteCmdSwitch();

        setTitle(getString(R.string.title_remote_reply_title));
    }

    private void loadRemoteCmdSwitch() {
        CheckBox chkEnable = findViewById(R.id.remoteReplyCmdSwitch);
        // The stored state is applied before the listener is attached, so loading a checked state
        // does not trigger the user-name prompt.
        chkEnable.setChecked(RemoteReply.isSwitchOn(this));
         chkEnable.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only switching on is checked; switching off needs no web user name.
                if (isChecked) {
                    String webUserName = WebForwardUtils.getWebUserName(EditRemoteCmdActivity.this);
                    if(TextUtils2.isBlank(webUserName)) {
                        DialogUtils.showConfirmDialogByResId(EditRemoteCmdActivity.this, R.string.titleConfirm, R.string.messageconfigUserFirst, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int choice) {
                                // Choice 0 is the confirming button; any other choice leaves the
                                // screen as it is.
                                if (choice == 0) {
                                    final Intent intent = new Intent(getBaseContext(), EditWebActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
                                }
                            }
                        });



                    }
                }
            }
        });
        loadRemoteCmdText();
    }

    private void loadRemoteCmdText() {
        // Shows the stored password so an unchanged save writes the same value back.
        EditText etPwdFile = (EditText) findViewById(R.id.remoteReplyCmdFile);
        etPwdFile.setText(RemoteReply.getPassword(this));
    }


    /**
     * Takes a View so it can serve as a click handler. The text is trimmed before checks: blank
     * text is refused, and so is anything under 6 characters. For example, "abc12" (5) is refused
     * and "abc123" (6) is accepted. Each refusal returns early with a toast and keeps the screen
     * open.
     */
    public void onSaveRemoteReplySettings(View view) {
        EditText etRemoteReplyPwdFile = (EditText) findViewById(R.id.remoteReplyCmdFile);
        CheckBox chkEnable = (CheckBox) findViewById(R.id.remoteReplyCmdSwitch);

        String newRemoteReplyPwdFile = etRemoteReplyPwdFile.getText().toString().trim();
        if (TextUtils2.isBlank(newRemoteReplyPwdFile)) {
            Toast.makeText(getApplicationContext(), R.string.titleRemoteReplyCmdIsBlank, Toast.LENGTH_LONG).show();
            return;
        }
        if(newRemoteReplyPwdFile.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.titleRemoteReplyCmdNotSecure, Toast.LENGTH_LONG).show();
            return;
        }

        // The password and the enabled flag are stored in one call, so they cannot be saved apart.
        RemoteReply.savePassword(this, newRemoteReplyPwdFile, chkEnable.isChecked());
        chkEnable.isChecked();
        // Flags the settings as changed for SettingsBackup after the new values are stored.
        SettingsBackup.markChanged(this);

        // 通知监听服务
        BroadcastHelper.sendBroadcast(this, "com.example.forwarder.NET_CONFIG_CHANGED");
        Toast.makeText(getApplicationContext(), R.string.actionSaveOK, Toast.LENGTH_LONG).show();
        // The screen closes only after a successful save.
        finish();
    }
    @Override
    protected MessageFilter getConditionChecker() {
        // Every screen in this package that overrides this returns the same shared checker
        // instance.
        return ActivityPermissionChecker.getInstance();
    }
}
