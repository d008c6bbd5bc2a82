/*
 * Collects a feedback message and a contact string and sends them as JSON to the SMS web service's
 * /feedback endpoint through FeedbackFetchTask. onCreate looks up the two fields, pre-fills the
 * contact from the web user name, then applies intent extras. onSaveFeedback validates the input,
 * submits it and closes the screen.
 */
package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.tasks.FeedbackFetchTask;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.MailUtils;
import com.brirodor.emailfwd.utils.WebForwardUtils;

import app.service.UrlConstants;

import org.json.JSONObject;

public class EditFeedbackActivity extends BaseSubActivity {
    EditText etFeedback;
    EditText etContact;


    /**
     * The feedback is reduced to plain text and joined to the contact with "--". A non-blank
     * contact is also sent as both userName and mobileNumber. A failure while building the JSON is
     * logged, and the request is still sent with whatever keys were put.
     */
    private void submitFeedback() {
        JSONObject jsonObject = new JSONObject();
        String feedback = MailUtils.toPlainText(etFeedback.getText().toString());

        try {
            jsonObject.put("feedback", feedback + "--" + etContact.getText().toString());
            jsonObject.put("deviceId", App.getDeviceId(getBaseContext()));

            String contact = etContact.getText().toString();

            if (TextUtils2.isNotBlank(contact)) {
                jsonObject.put("userName", contact);
                jsonObject.put("mobileNumber", contact);
            }
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
        // The task gets a two-element array: the endpoint URL first, the JSON body second.
        new FeedbackFetchTask(getBaseContext()).execute(new String[]{UrlConstants.getSmsWebServiceUrl(getBaseContext()) + "/feedback", jsonObject.toString()});
    }

    private void sendFeedback() {
        submitFeedback();
    }

    /**
     * The content extra replaces the feedback text. The feedbackEmail extra fills the contact only
     * while it is still blank, so a user name set by fillContactFromAccount wins.
     */
    private void fillFromIntent() {
        String content = getIntent().getStringExtra("feedbackContent");
        String phone = getIntent().getStringExtra("feedbackEmail");

        if (TextUtils2.isNotBlank(content)) {
            etFeedback.setText(content);
        }
        if (TextUtils2.isNotBlank(phone) && TextUtils2.isBlank(etContact.getText().toString())) {
            etContact.setText(phone);
        }
    }

    private void fillContactFromAccount() {
        if (TextUtils2.isNotBlank(WebForwardUtils.getWebUserName(this))) {
            etContact.setText(WebForwardUtils.getWebUserName(this));
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_feedback);

        super.onCreate(savedInstanceState);

        etFeedback = findViewById(R.id.et_feedback);
        etContact = findViewById(R.id.et_feedbackContact);

        // Order matters: the account name must be set first for fillFromIntent's blank check to
        // keep it.
        fillContactFromAccount();
        fillFromIntent();

        setTitle(getString(R.string.menu_feedback));
    }

    public void onSaveFeedback(View v) {
        // An empty feedback and a blank contact show the same hint and keep the screen open.
        if (etFeedback == null || etFeedback.getText().toString().trim().length() == 0) {
            Toast.makeText(this, R.string.hint_input_content_contact, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils2.isBlank(etContact.getText().toString().trim())) {
            Toast.makeText(this, R.string.hint_input_content_contact, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only trimmed feedback longer than six characters is sent: "hello" (5) gets the too-short
        // hint, while "thanks!!" (8) is sent. The sent toast appears as soon as the task is
        // started, not when it finishes.
        if (etFeedback.getText() != null && etFeedback.getText().toString().trim().length() > 6) {
            sendFeedback();
            Toast.makeText(getBaseContext(),
                    getString(R.string.hint_feedback_sent),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getBaseContext(),
                    getString(R.string.hint_feedback_less_content),
                    Toast.LENGTH_LONG).show();
        }

        // Reached after both the sent and the too-short branches, so too-short feedback also
        // closes the screen.
        finish();
    }
}
