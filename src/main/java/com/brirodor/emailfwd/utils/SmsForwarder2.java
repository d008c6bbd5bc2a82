package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.syvotec.wozhuan3.common.domain.WebhookTask;

import java.util.List;

/**
 * Forwards a message to every channel a matched rule enables, then marks the original read or
 * deletes it as the rule says.
 */
public final class SmsForwarder2 {
    private SmsForwarder2() {
    }

    /**
     * @param checkForwarded skip SMS targets this message was already forwarded to
     * @param addToTodo      queue the e-mail for a retry when it cannot be sent now
     */
    public static void onRuleMatched(Context context, MessageIn mi, Rule rule, boolean checkForwarded, boolean addToTodo) {
        if (mi == null || rule == null) {
            return;
        }
        AppLogger.info(context, "rule " + rule.getDescription() + " matched message " + mi.getKey());
        if (rule.isToSms() && TextUtils2.isNotBlank(rule.getTo())) {
            SmsManager smsManager = SmsManager.getDefault();
            SubscriptionInfo sim = rule.isFwdBySimCard() ? AppUtils.findSubscriptionByKey(context, rule.getSimCard()) : null;
            if (sim != null) {
                smsManager = SmsManager.getSmsManagerForSubscriptionId(sim.getSubscriptionId());
            }
            for (String to : rule.getTo().trim().split("\\s+")) {
                if (checkForwarded && SmsForwardUtils.isAlreadyForwarded(context, mi, to)) {
                    AppLogger.info(context, "already forwarded to " + to + ": " + mi.getKey());
                    continue;
                }
                String content = SmsForwardUtils.buildForwardContent(context, mi.getBody(), mi.getFromAddress(), rule, mi);
                SmsForwardUtils.sendSmsAndRecord(context, content, to, smsManager);
                SmsForwardUtils.forwardAndMarkState(context, mi, to, rule);
            }
        }
        if (TextUtils2.isNotBlank(rule.getToEmailAddresses())) {
            for (String email : rule.getToEmailAddresses().trim().split("\\s+")) {
                EmailSender.sendEmail(context, mi, email, addToTodo, false, rule);
            }
        }
        if (rule.isToWeb()) {
            WebForwardUtils.sendWeb(context, mi, rule);
        }
        if (rule.isFwdWx()) {
            WxForwarder.forwardSms(context, mi, rule.getFwdWxNumbersJson(), false, rule);
        }
        // The chosen net groups are kept in the same target list as the net numbers.
        if ((rule.isFwdByNet() || rule.isFwdByNetGroup()) && TextUtils2.isNotBlank(rule.getFwdByNetNumberJson())) {
            List<String> numbers = JsonConverters.jsonToStringList(rule.getFwdByNetNumberJson());
            if (numbers != null) {
                for (String number : numbers) {
                    FwdByNetPushUtils.forwardToTargets(context, mi, number, true, rule);
                }
            }
        }
        if (rule.isFwdDingding()) {
            sendWebhooks(context, mi, rule.getToDingdingUrl(), rule, WebhookTask.TYPE_DINGDING);
        }
        if (rule.isFwdFeishu()) {
            sendWebhooks(context, mi, rule.getToFeishuUrl(), rule, WebhookTask.TYPE_FEISHU);
        }
        if (rule.isFwdQywx()) {
            sendWebhooks(context, mi, rule.getToQywxUrl(), rule, WebhookTask.TYPE_QYWX);
        }
        if (rule.isFwdTelegram()) {
            FwdStatusUpdater.sendMessageToTelebot(context, mi, rule.getFwdTelegramTargetUsernames(), rule);
        }
        if (rule.isReadAfterFwd()) {
            SmsForwardUtils.markSmsRead(context, mi.getMessageId());
        }
        if (rule.isDeleteOriginSMS() && mi.getMessageId() != null) {
            SmsForwardUtils.saveDeletedSms(context, mi);
            SmsForwardUtils.deleteSmsById(context, mi.getMessageId());
        }
    }

    /** The editor takes several webhook URLs separated by spaces; each gets the message. */
    private static void sendWebhooks(Context context, MessageIn mi, String urls, Rule rule, int type) {
        if (TextUtils2.isBlank(urls)) {
            return;
        }
        for (String url : urls.trim().split("\\s+")) {
            WebhookUtils.sendWebhook(context, mi, url, rule, type);
        }
    }
}
