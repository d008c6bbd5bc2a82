/*
 * Builds one uniform log entry for a forward, whatever channel carried it. Each getLog overload
 * copies the sender, rule name, target and body from a different request type into a new FwdLog
 * and tags it with a destination-type string. Entries take their timestamp at construction, and
 * some overloads set it again to the current time. No overload touches sourceMessageType, so it
 * stays at the SMS default unless setSourceMessageType is called.
 */
package com.brirodor.emailfwd.domain;

import android.content.Context;

import com.brirodor.emailfwd.R;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.SendWebRequest;
import com.syvotec.wozhuan3.common.domain.WebhookTask;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

/**
 * 转发日志，合并所有转发到一起，便于分析
 *
 */
public class FwdLog {

    /**
     * Epoch milliseconds taken when the object is created; setDatetime can replace it.
     */
    private long datetime = System.currentTimeMillis();
    private String destMessageType;
    /**
     * Defaults to the SMS source. Static constants are initialized before any instance exists, so
     * referring to one declared further down is fine.
     */
    private String sourceMessageType = SOURCE_MESSAGE_SMS;

    private String from;
    private String fwdTo;
    private String ruleName;
    private String content;

    public static final String SOURCE_MESSAGE_LOW_BATTERY = "low_battery";
    public static final String SOURCE_MESSAGE_MISSED_CALL = "missed_call";
    public static final String SOURCE_MESSAGE_SMS = "sms";

    /**
     * Shares the value "sms" with SOURCE_MESSAGE_SMS, so the stored string alone does not tell
     * whether it was the source or the destination.
     */
    public static final String DEST_MESSAGE_SMS = SOURCE_MESSAGE_SMS;
    public static final String DEST_MESSAGE_EMAIL = "email";
    public static final String DEST_MESSAGE_NET = "net";
    public static final String DEST_MESSAGE_WX = "wx";
    public static final String DEST_MESSAGE_WEB = "web";
    public static final String DEST_MESSAGE_MISSEDCALL = "missed call";
    public static final String DEST_MESSAGE_DINGDING = "dingding";
    public static final String DEST_MESSAGE_FEISHU = "feishu";
    public static final String DEST_MESSAGE_TELGRAM = "telegram";

    public String getContent() {
        return content;
    }

    public long getDatetime() {
        return datetime;
    }

    /**
     * @return the destMessageType
     */
    public String getDestMessageType() {
        return destMessageType;
    }

    public String getFrom() {
        return from;
    }

    public String getFwdTo() {
        return fwdTo;
    }

    /**
     * @return the ruleName
     */
    public String getRuleName() {
        return ruleName;
    }

    /**
     * @return the sourceMessageType
     */
    public String getSourceMessageType() {
        return sourceMessageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    /**
     * @param destMessageType
     *            the destMessageType to set
     */
    public void setDestMessageType(String destMessageType) {
        this.destMessageType = destMessageType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFwdTo(String fwdTo) {
        this.fwdTo = fwdTo;
    }

    /**
     * @param ruleName
     *            the ruleName to set
     */
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * @param sourceMessageType
     *            the sourceMessageType to set
     */
    public void setSourceMessageType(String sourceMessageType) {
        this.sourceMessageType = sourceMessageType;
    }

    public static FwdLog getLog(WebhookTask task, String fwdTo) {
        FwdLog fwdLog = new FwdLog();
        // 1: dingding, 2: feishu
        if (task.getType() == 1) {
            fwdLog.setDestMessageType(FwdLog.DEST_MESSAGE_DINGDING);
        } else if (task.getType() == 2) {
            fwdLog.setDestMessageType(FwdLog.DEST_MESSAGE_FEISHU);
        }

        // Both lookups use the keys "from" and "ruleName", and a missing key yields null through
        // Map.get. A task type other than 1 or 2 leaves destMessageType null.
        if (task.getOtherProps() != null) {
            fwdLog.setFrom(task.getOtherProps().get("from"));
            fwdLog.setRuleName(task.getOtherProps().get("ruleName"));
        }
        fwdLog.setFwdTo(fwdTo);
        fwdLog.setContent(task.getMessageContent());
        return fwdLog;
    }

    public static FwdLog getLog(WzBotTasks task, String fwdTo) {
        FwdLog fwdLog = new FwdLog();
        // Every bot task is logged as Telegram; unlike the webhook overload, there is no type
        // check.
        fwdLog.setDestMessageType(FwdLog.DEST_MESSAGE_TELGRAM);

        if (task.getOtherProps() != null) {
            fwdLog.setFrom(task.getOtherProps().get("from"));
            fwdLog.setRuleName(task.getOtherProps().get("ruleName"));
        }
        fwdLog.setFwdTo(fwdTo);
        fwdLog.setContent(task.getMessageContent());
        return fwdLog;
    }

    public static FwdLog getLog(SendWxRequest wxRequest) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_WX);
        // The sender comes from getSmsFrom rather than from the extra props, and the target is the
        // wx number.
        fwdLog.setFrom(wxRequest.getSmsFrom());
        if (wxRequest.getOtherProps() != null) {
            fwdLog.setRuleName(wxRequest.getOtherProps().get("ruleName"));
        }
        fwdLog.setFwdTo(wxRequest.getWxNumber());
        fwdLog.setContent(wxRequest.getBody());
        fwdLog.setDatetime(System.currentTimeMillis());
        return fwdLog;
    }

    public static FwdLog getLog(Context context, MissedCall missedCall,
                                String to) {
        FwdLog fwdLog = new FwdLog();
        // The destination type here is a localized resource string, not one of the DEST_
        // constants, so it can differ by locale from the values the other overloads store.
        fwdLog.setDestMessageType(context.getString(R.string.fwd_type_sms));
        fwdLog.setFrom(missedCall.getFromNumber());
        fwdLog.setRuleName(context.getString(R.string.fwd_rule_missedcall));
        // fwdTo is fixed to an empty string, and the to argument is stored as the content.
        fwdLog.setFwdTo("");
        fwdLog.setContent(to);
        fwdLog.setDatetime(System.currentTimeMillis());
        return fwdLog;
    }

    /**
     * 手机转发中的短信转发
     */
    public static FwdLog getLog(SMSForwardLog smsLog) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_SMS);
        fwdLog.setFrom(smsLog.getFrom());
        // The rule name is taken from the log's ext1 field.
        fwdLog.setRuleName(smsLog.getExt1());
        fwdLog.setFwdTo(smsLog.getTo());
        fwdLog.setContent(smsLog.getMsg());
        fwdLog.setDatetime(System.currentTimeMillis());
        return fwdLog;
    }

    public static FwdLog getLog(SendNetRequest netRequest) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_NET);
        if (netRequest.getOtherProps() != null) {
            fwdLog.setRuleName(netRequest.getOtherProps().get("ruleName"));
        }
        fwdLog.setFrom(netRequest.getSmsFrom());
        fwdLog.setFwdTo(netRequest.getTargetNumber());
        fwdLog.setContent(netRequest.getBody());
        return fwdLog;
    }

    public static FwdLog getLog(SendWebRequest fwd) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_WEB);
        if (fwd.getOtherProps() != null) {
            fwdLog.setRuleName(fwd.getOtherProps().get("ruleName"));
        }
        fwdLog.setFrom(fwd.getSmsFrom());
        fwdLog.setContent(fwd.getBody());
        // This overload takes no per-request target, so fwdTo is the fixed text "web".
        fwdLog.setFwdTo("web");
        return fwdLog;
    }

    public static FwdLog getLog(SendMailRequest mailRequest) {

        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_EMAIL);
        // Reads getProps rather than getOtherProps. When the key is absent, ruleName simply stays
        // null, the same result as in the other overloads.
        if (mailRequest.getProps() != null) {
            if (mailRequest.getProps().get("ruleName") != null) {
                fwdLog.setRuleName(mailRequest.getProps().get("ruleName"));
            }
        }
        fwdLog.setFrom(mailRequest.getSmsFrom());
        fwdLog.setContent(mailRequest.getBody());
        fwdLog.setFwdTo(mailRequest.getTo());
        return fwdLog;
    }
}
