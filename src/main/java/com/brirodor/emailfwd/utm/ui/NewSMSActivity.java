/*
 * Composes and sends a new SMS to one or more numbers separated by spaces. onCreate binds the
 * views with ButterKnife, wires the send button and prefills the recipient from a replyTo extra.
 * onNewSMSChooseTo opens the contact picker, and onActivityResult adds the picked numbers to the
 * recipient field. Sending calls SmsForwardUtils.sendSmsAndRecord once per recipient and shows a
 * completion toast if at least one call returned without throwing.
 */
package com.brirodor.emailfwd.utm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import app.service.LogUtil;

import java.util.ArrayList;

/**
 * This activity is to post new SMS
 */
public class NewSMSActivity extends BaseSubActivity {
    @BindView(R.id.rlLastContactSMSUsers)
    RelativeLayout rlLastContactSMSUsers;
    @BindView(R.id.tvBtnTitleSMSNew)
    TextView tvBtnTitleSMSNew;
    @BindView(R.id.etNewSMSTo)
    EditText etNewSMSTo;
    @BindView(R.id.etNewSMSContent)
    EditText etNewSMSContent;
    @BindView(R.id.rlNewSMSUsers)
    RelativeLayout rlNewSMSUsers;

    //--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

    // Prefill the recipient from the "replyTo" extra
    private void fillReplyTo() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only the replyTo string extra is used. Focus moves to the content field so the
                // user can type the reply straight away.
                String replyTo = intent.getStringExtra("replyTo");
                if (replyTo != null) {
                    if (etNewSMSTo != null) {
                        etNewSMSTo.setText(replyTo);
                        etNewSMSContent.requestFocus();
                    }
                }
            }
        }
    }

    //--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_sms);
        // Binding runs right after setContentView, because the click-listener setup and
        // fillReplyTo below read the bound fields.
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);

        tvBtnTitleSMSNew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCreateNewSMS(v);
            }

        });

        fillReplyTo();

        this.setTitle(getString(R.string.title_new_sms));
    }

    /**
     * Sends the entered content to each space-separated recipient
     *
     * @param v View v
     */
    public void onCreateNewSMS(View v) {
        // Both fields are checked after trimming; a blank recipient or blank content shows an
        // error toast and nothing is sent.
        boolean isNTV = (etNewSMSTo == null || etNewSMSTo.getText().toString().trim().length() == 0);
        boolean isNCV = (etNewSMSContent == null || etNewSMSContent.getText().toString().trim().length() == 0);
        if (isNTV || isNCV) {
            Toast.makeText(getBaseContext(), R.string.contacts_error, Toast.LENGTH_LONG).show();
            return;
        }

        // Set once any send returns without an exception; it decides whether the completion toast
        // appears.
        boolean isS = false;

        Editable userC = etNewSMSTo.getText();
        String nums = (userC != null && etNewSMSTo.getText().toString().trim().length() > 0) ?
                etNewSMSTo.getText().toString().trim() : null;

        Editable contentC = etNewSMSContent.getText();
        String content = (contentC != null && etNewSMSContent.getText().toString().trim().length() > 0) ?
                etNewSMSContent.getText().toString().trim() : null;

        // A value with no space counts as a single recipient and is sent directly, outside the
        // per-recipient try block.
        if (nums != null && nums.indexOf(" ") == -1) {
            SmsForwardUtils.sendSmsAndRecord(this, content, nums);
            isS = true;
        } else {
            // Splits on spaces, so 5551234 5556789 gives two sends; a failure for one number is
            // logged and the remaining numbers are still sent.
            String[] numArr = nums.split(" ");
            for (String n : numArr) {
                try {
                    SmsForwardUtils.sendSmsAndRecord(this, content, n);
                    isS = true;
                } catch (Exception e) {
                    Log.e("EmailZhuan", e.getMessage(), e);
                    LogUtil.error("send sms to " + n, e.getMessage(), e);
                }
            }
        }

        if (isS) {
            Toast.makeText(getBaseContext(), R.string.completed, Toast.LENGTH_LONG).show();
        }

        // Logged whether or not any send succeeded.
        LogUtil.info("send new sms");
    }

    /**
     * Opens the contact picker
     *
     * @param v View v
     */
    public void onNewSMSChooseTo(View v) {
        Intent mainIntent = new Intent(getBaseContext(), ChooseContactsActivity.class);
        // Request code 114 is the value that onActivityResult matches.
        startActivityForResult(mainIntent, 114);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 114) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its choices in the selected string list.
                // ContactUtils.appendMissingItems joins them to the current text with a space
                // separator, the same separator that onCreateNewSMS splits on.
                ArrayList<String> result = data.getStringArrayListExtra("selected");
                String user = etNewSMSTo.getText().toString();
                etNewSMSTo.setText(ContactUtils.appendMissingItems(user, result, " "));
                etNewSMSTo.setSelected(true);
            }
        }
    }
}
