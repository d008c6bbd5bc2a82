/*
 * Shows one message in detail and offers actions on it: reply, call, share, copy, forward, create
 * a forwarding rule, or delete all inbox messages from its sender. onCreate sets the layout and
 * reads the serializable "smsIn" extra into the sms field, which the action handlers then read. An
 * incoming unread message of type 0 is marked read on open. A sent reply or a confirmed delete
 * ends with exitApp, which stops the app services and finishes.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;
import com.brirodor.emailfwd.utils.CallRecorder;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import app.service.LogUtil;
import app.service.UrlConstants;

/**
 * 新的短信详情页
 */

public class NewMessageDetailActivity extends BaseSubActivity {

    /**
     * Root layout of the detail view, found in onCreate.
     */
    public RelativeLayout contentLayout;
    EditText replyEdit;
    /**
     * Message on display, set by loadMessage from the "smsIn" extra.
     */
    ISMS sms;
    TextView timeView;
    TextView bodyView;

    private void loadMessage() {
        Intent intent = getIntent();
        // With no intent or no extras the screen closes at once; with extras but no message it
        // stays open without content.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            ISMS smsIn = (ISMS) extras.getSerializable("smsIn");
            if (smsIn != null) {
                this.sms = smsIn;
                // Marks read only when the message is incoming (type 0 and a MessageIn) and
                // flagged unread, so opening a sent or already-read message changes nothing.
                if (sms.getType() == 0 && sms instanceof MessageIn && ((MessageIn) sms).isUnRead()) {
                    SmsForwardUtils.markSmsRead(getBaseContext(), sms.getMessageId());
                }
                showMessageDetails();
            }
        } else {
            this.finish();
        }
    }

    private void exitApp() {
        try {
            // Any failure while stopping services is swallowed so that finish() still runs.
            App.stopServices(this);
        } catch (Exception ignored) {
        }
        finish();
    }

    private void showMessageDetails() {
        // Each view is looked up and filled only on the first call; later calls keep the text
        // first set.
        if (bodyView == null) {
            bodyView = findViewById(R.id.send_message_msg);
            if (bodyView != null) {
                bodyView.setText(sms.getBody());
            }
        }

        if (timeView == null) {
            timeView = findViewById(R.id.send_message_date);
            if (timeView != null) {
                timeView.setText(DateTimeUtils.formatFullDateTime(this, sms.getOccurTime()));
            }
        }

        String contactName = ContactUtils.lookupName(this, sms.getFromAddress());

        // Title reads "Name(5551234)" when the number matches a contact, otherwise just "5551234".
        setTitle(contactName == null ? sms.getFromAddress() : contactName + "(" + sms.getFromAddress() + ")");
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void onCall(@SuppressWarnings("unused") View view) {
        CallRecorder.placeCall(this, sms.getFromAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_sms_detail);
        super.onCreate(savedInstanceState);
        contentLayout = findViewById(R.id.session_flow_detail_layout);
        loadMessage();
    }

    public void onCreateFwdRule(@SuppressWarnings("unused") View view) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);

        intent.putExtra("ruleType", UrlConstants.defaultFlag);
        intent.putExtra("ruleFrom", sms.getFromAddress());

        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String header = "overflow_of_sms_session_flow";

        // The header string is only the submenu title; what shows in the action bar is its
        // overflow icon.
        SubMenu subMenu = menu.addSubMenu(header).setIcon(R.drawable.ic_action_overflow);
        // Item ids 2, 4, 7 and 8 are matched in onOptionsItemSelected; the third argument sets the
        // display order.
        subMenu.add(0, 2, 1, getString(R.string.menu_txt_call));
        subMenu.add(0, 4, 3, getString(R.string.menu_txt_create_fwd_rule));
        subMenu.add(0, 7, 6, getString(R.string.menu_txt_copy_sms));
        subMenu.add(0, 8, 7, getString(R.string.menu_txt_perform_fwd));

        // getItem returns the item that opens this submenu, so the overflow icon is always shown
        // in the action bar.
        MenuItem mi = subMenu.getItem();
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    public void onDeleteAll(@SuppressWarnings("unused") View view) {
        String msg = this.getString(R.string.sms_dialog_body_delete_session_confirm);
        DialogUtils.showConfirmDialog(this, null, msg, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int which) {
                // Only choice 0 deletes every inbox message from this sender and then leaves the
                // screen; any other choice does nothing.
                if (which == 0) {
                    SmsForwardUtils.deleteInboxSmsByAddress(NewMessageDetailActivity.this, sms.getFromAddress());
                    exitApp();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id check is independent, and every path still falls through to
        // super.onOptionsItemSelected.
        if (item.getItemId() == 2) {
            LogUtil.logInfo("sms detail call");
            CallRecorder.placeCall(this, sms.getFromAddress());
        }
        if (item.getItemId() == 4) {
            LogUtil.logInfo("sms detail create fwd rule");

            Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);

            intent.putExtra("ruleType", UrlConstants.defaultFlag);
            intent.putExtra("ruleFrom", sms.getFromAddress());

            startActivity(intent);
        }

        // Uses the same confirm-then-delete flow as onDeleteAll.
        if (item.getItemId() == 5) {
            LogUtil.logInfo("sms detail delete session");

            String msg = getString(R.string.sms_dialog_body_delete_session_confirm);

            DialogUtils.showConfirmDialog(this, null, msg, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int which) {
                    if (which == 0) {
                        SmsForwardUtils.deleteInboxSmsByAddress(NewMessageDetailActivity.this, sms.getFromAddress());
                        exitApp();
                    }
                }
            });
        }

        if (item.getItemId() == 7) {
            LogUtil.logInfo("sms detail copy");
            // The toast appears only when copyToClipboard reports success.
            if (SmsForwardUtils.copyToClipboard(this, sms)) {
                Toast.makeText(this, R.string.toast_copied_sms_text, Toast.LENGTH_LONG).show();
            }
        }

        if (item.getItemId() == 8) {
            LogUtil.logInfo("sms detail fwd");
            Intent intent = new Intent(this, FwdSMSActivity.class);
            // Passes the message under the "sms" key, which is the key FwdSMSActivity reads.
            intent.putExtra("sms", sms);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onReply(@SuppressWarnings("unused") View view) {
        // Replies are handled only for type-0 messages; taps on other types are ignored.
        if (sms.getType() != 0) {
            return;
        }

        replyEdit = findViewById(R.id.reply_sms_edit_text);
        if (replyEdit != null) {
            String content = replyEdit.getText().toString();

            // Any non-empty text (not trimmed) is sent as a multipart SMS to the sender, and then
            // the screen closes. Empty text, or a message that is not a MessageIn, shows a toast.
            if (content != null && content.length() > 0 && (sms instanceof MessageIn)) {
                SmsForwardUtils.sendMultipartSms(this, content, ((MessageIn) sms).getFromAddress());
                exitApp();
                return;
            }

            Toast.makeText(this, R.string.msg_body_empty, Toast.LENGTH_LONG).show();
        }
    }

    public void onShare(@SuppressWarnings("unused") View view) {
        // Shares the body as plain text through a chooser, with the app name as the subject.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String message = sms.getBody();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.menu_txt_share_title)));
    }
}
