/*
 * Builds a one-page diagnostic report for a single received message, identified by the
 * "debugMsgId" intent extra. The message is loaded from the inbox. Seven describe helpers each
 * turn one factor into a localized string: the message itself, the autoswitch setting, matching
 * rules, service state, mode, retry and the forwarding result. All seven are placed into one HTML
 * template and shown in a link-enabled text view.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.RetrySettings;
import com.brirodor.emailfwd.utils.RuleMatcher;
import com.brirodor.emailfwd.utils.SmsForwardUtils;
import com.brirodor.emailfwd.utils.SmsRepository;

import java.util.Iterator;
import java.util.List;

public class DebugFwdActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The message id parameter is not read; the text depends only on the license upgrade check.
     */
    private String describeServiceState(String msgId) {
        if (LicenseManager.shouldPromptUpgrade(this)) {
            return getString(R.string.service_full);
        } else {
            return getString(R.string.test_ready);
        }
    }

    private String describeMatchedRules(MessageIn recvSms) {
        RuleMatcher ruleMatcher = new RuleMatcher(this);
        List<Rule> matchingRules = ruleMatcher.findMatchingRules(recvSms);
        // A null or empty rule list yields the no-match text. Otherwise, for two rules described
        // "A" and "B", this produces count "2" and list "A  B  ", with two trailing spaces after
        // each description.
        if (matchingRules != null && matchingRules.size() != 0) {
            StringBuffer s = new StringBuffer();
            Iterator<Rule> it = matchingRules.iterator();
            while (it.hasNext()) {
                Rule rule = it.next();
                s.append(rule.getDescription() + "  ");
            }
            return String.format(getString(R.string.rule_found), String.valueOf(matchingRules.size()), s);
        } else {
            return getString(R.string.no_matched_rule);
        }
    }

    private String describeAutoSwitch(String msgId) {
        SettingsStore settings = SettingsStore.getInstance(this);
        String sAutoSwitch = settings.getValue(this, "autoswitch");
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key or any
        // other value reports closed.
        if (sAutoSwitch != null && Boolean.valueOf(sAutoSwitch)) {
            return getString(R.string.opened);
        } else {
            return getString(R.string.closed);
        }
    }

    private String describeSendResult(MessageIn recvSms) {
        String res = SmsForwardUtils.getForwardedToAddresses(this, recvSms);
        // A null or empty address string is treated as "not forwarded".
        if (res != null && res.length() > 0) {
            return String.format(getString(R.string.tip_forwarded_to), res);
        } else {
            return getString(R.string.tip_not_forwarded_to);
        }
    }

    private String describeFeatureState() {
        boolean bRetry = RetrySettings.isRetryEnabled(this);
        if (bRetry) {
            return getString(R.string.retry_enabled);
        } else {
            return getString(R.string.retry_disabled);
        }
    }

    private String describeMessage(MessageIn recvSms) {
        // The template receives three values in order: sender, formatted receive time and body.
        return String.format(getString(R.string.tip_message_desc), recvSms.getFromAddress(), DateTimeUtils.formatDateTime(recvSms.getRecvDate()), recvSms.getBody());
    }

    private String describeModeState(String msgId) {
        if (LicenseManager.isInvalidFlagSet(this)) {
            return getString(R.string.mode_banner_version);
        } else {
            return getString(R.string.mode_normal_version);
        }
    }

    private void showDebugMessage(String id) {
        TextView tvDebugMessage = findViewById(R.id.tv_debug_message);
        MessageIn recvMsg = SmsRepository.findInboxSMSById(this, id);
        // An unknown id shows a short error toast and leaves the text view with whatever the
        // layout holds.
        if (recvMsg == null) {
            Toast.makeText(this, R.string.test_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Argument order must match the placeholders in tip_debug_message: message, autoswitch,
        // rules, service, mode, retry, send result.
        tvDebugMessage.setText(Html.fromHtml(String.format(getString(R.string.tip_debug_message), describeMessage(recvMsg), describeAutoSwitch(id), describeMatchedRules(recvMsg), describeServiceState(id), describeModeState(id), describeFeatureState(), describeSendResult(recvMsg))));
        // LinkMovementMethod makes links in the rendered HTML clickable.
        tvDebugMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug_feedback);
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        // Without extras no report is built; the title is still set afterwards.
        if (it != null && it.getExtras() != null) {
            String debugMsgId = it.getStringExtra("debugMsgId");
            showDebugMessage(debugMsgId);
        }
        setTitle(R.string.debug_feedback);
    }
}
