/*
 * Lets the user forward a message's text by SMS to one or more numbers. onCreate inflates the
 * layout and finds the recipient and content fields. It then reads the serializable "sms" extra
 * and puts its body in the content field. Recipients can be typed or picked from a contacts
 * screen, whose result (request code 111) is merged into the recipient field with spaces. Sending
 * needs the SEND_SMS permission and sends one SMS per space-separated number, then stops the app
 * services and closes the screen.
 */
package com.brirodor.emailfwd.ui.misc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import app.service.UrlConstants;

import java.util.ArrayList;

/**
 * 转发短信
 */

public class FwdSMSActivity extends BaseSubActivity {

    /**
     * Space-separated destination numbers; onFwdSMS splits this text on single spaces, and the
     * contact picker result is joined with the same separator.
     */
    EditText recipientsEdit;

    EditText contentEdit;

    /**
     * Message being forwarded, taken from the "sms" extra. It stays null when the intent has no
     * extras, leaving the content field empty and no sender for a new rule.
     */
    ISMS sms;


    private void loadSmsFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            sms = (ISMS) intent.getExtras().getSerializable("sms");
            showSmsBody();
        }
    }

    private void exitApp() {
        // Stops the app's services before finishing, so a completed forward ends the whole flow
        // and not just this screen.
        App.stopServices(this);
        finish();
    }

    private void showSmsBody() {
        // Guards against running before the views are found, or when the extra carried no message.
        if (contentEdit != null && sms != null) {
            contentEdit.setText(sms.getBody());
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 111 matches the request code used in onChooseFwdUsers; a cancelled pick leaves the field
        // unchanged.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> checkedNumbers = intent.getStringArrayListExtra("selected");
            String toNumbers = recipientsEdit.getText().toString();

            // Hands the typed text and the picked numbers to ContactUtils.appendMissingItems with
            // a single-space separator, which matches the split done when sending.
            String result = ContactUtils.appendMissingItems(toNumbers, checkedNumbers, " ").toString();

            recipientsEdit.setText(result);
            recipientsEdit.setSelected(true);
        }
    }

    public void onChooseFwdUsers(@SuppressWarnings("unused") View view) {
        Intent intent = new Intent(getBaseContext(), ChooseContactsActivity.class);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwd_sms);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_enter, R.anim.fade_exit);

        recipientsEdit = findViewById(R.id.sms_fwd_dest);
        contentEdit = findViewById(R.id.sms_fwd_content);

        // The soft keyboard is forced visible only if the recipient field actually took focus.
        if (recipientsEdit.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Runs after contentEdit is found, because showSmsBody writes into it.
        loadSmsFromIntent();

        setTitle(getString(R.string.title_activity_fwd_sms));
    }


    public void onCreateAutoFwdRule(@SuppressWarnings("unused") View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", UrlConstants.defaultFlag);

        // Only incoming messages (MessageIn) prefill the rule's sender; for other ISMS kinds the
        // editor opens with just the default rule type.
        if (sms != null && sms instanceof MessageIn) {
            MessageIn smsIn = (MessageIn) sms;
            intent.putExtra("ruleFrom", smsIn.getFromAddress());
        }

        startActivity(intent);
    }

    public void onFwdSMS(@SuppressWarnings("unused") View v) {
        // Checked on every tap; without the permission a toast is shown and nothing is sent.
        boolean sendSmsEnabled = PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.SEND_SMS});
        if (!sendSmsEnabled) {
            Toast.makeText(this, R.string.toast_send_sms_noperm, Toast.LENGTH_SHORT).show();
            return;
        }

        String recipients = recipientsEdit.getText().toString();
        // Blank recipients or blank content make the tap a silent no-op, with no toast.
        if (recipients == null || recipients.trim().length() == 0) {
            return;
        }

        String content = contentEdit.getText().toString();
        if (content == null || content.trim().length() == 0) {
            return;
        }

        int blankIndex = recipients.indexOf(" ");

        // With no space the whole text is treated as one number; otherwise it is split on single
        // spaces, so "123 456" sends the same content twice, once to each number.
        if (blankIndex == -1) {
            SmsForwardUtils.sendSmsAndRecord(this, content, recipients);
        } else {
            String[] recipientArray = recipients.split(" ");
            if (recipientArray != null && recipientArray.length > 0) {
                for (String s : recipientArray) {
                    SmsForwardUtils.sendSmsAndRecord(this, content, s);
                }
            }
        }

        // Runs after all sends, stopping services and closing the screen.
        exitApp();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppUtils.getRequiredPermissions(this);
    }
}
