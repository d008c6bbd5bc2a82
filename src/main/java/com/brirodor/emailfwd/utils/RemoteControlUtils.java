package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.ForwardLogDao2;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.domain.SMSForwardLog;

import java.util.Arrays;
import java.util.List;

/**
 * Remote control by SMS. Settings of the three command kinds, and the handling of an incoming
 * message that carries one:
 * - forwarding on / off: the body holds the on or off password (or equals it, with "all equal");
 * - send an SMS: "sms_send@@@password@@@number@@@content";
 * - place a call: "sms_call@@@password@@@number";
 * - reply (RemoteReply): "R password n content" sends content to the sender of the n-th latest
 * forwarded message.
 */
public class RemoteControlUtils {
    private static final String CONTROL_MAP = "REMOTE_CONTROL_SETTINGS_MAP";
    private static final String SMS_MAP = "REMOTE_CONTROL_SENDSMS_SETTINGS";
    private static final String CALL_MAP = "REMOTE_CONTROL_SENDCALL_SETTINGS";
    private static final String SEPARATOR = "@@@";

    private static String get(Context context, String map, String key) {
        return SettingsStore.getInstance(context).getMapEntry(context, map, key);
    }

    private static void put(Context context, String map, String key, String value) {
        SettingsStore.getInstance(context).putMapEntry(context, map, key, value);
    }

    public static boolean isRemoteSwitchOn(Context context) {
        return "true".equals(get(context, CONTROL_MAP, "switchOn"));
    }

    public static boolean isAllEqual(Context context) {
        return "true".equals(get(context, CONTROL_MAP, "allEqual"));
    }

    /**
     * When on, only the numbers the rules forward to by SMS may send commands.
     */
    public static boolean isAllowNumber(Context context) {
        return "true".equals(get(context, CONTROL_MAP, "allowNumber"));
    }

    public static String getPasswdOn(Context context) {
        return get(context, CONTROL_MAP, "passwdOn");
    }

    public static String getPasswdOff(Context context) {
        return get(context, CONTROL_MAP, "passwdOff");
    }

    public static void setRemoteSettings(Context context, String passwdOn, String passwdOff, boolean switchOn, boolean allEqual, boolean allowNumber) {
        put(context, CONTROL_MAP, "passwdOn", passwdOn);
        put(context, CONTROL_MAP, "passwdOff", passwdOff);
        put(context, CONTROL_MAP, "switchOn", String.valueOf(switchOn));
        put(context, CONTROL_MAP, "allEqual", String.valueOf(allEqual));
        put(context, CONTROL_MAP, "allowNumber", String.valueOf(allowNumber));
    }

    public static boolean isCallSwitchOn(Context context) {
        return "true".equals(get(context, CALL_MAP, "switchOn"));
    }

    public static String getCallPasswd(Context context) {
        return get(context, CALL_MAP, "passwd");
    }

    public static void setCallSettings(Context context, String passwd, boolean switchOn) {
        put(context, CALL_MAP, "passwd", passwd);
        put(context, CALL_MAP, "switchOn", String.valueOf(switchOn));
    }

    public static boolean isSmsSwitchOn(Context context) {
        return "true".equals(get(context, SMS_MAP, "switchOn"));
    }

    public static String getSmsPasswd(Context context) {
        return get(context, SMS_MAP, "passwd");
    }

    public static void setSmsSettings(Context context, String passwd, boolean switchOn) {
        put(context, SMS_MAP, "passwd", passwd);
        put(context, SMS_MAP, "switchOn", String.valueOf(switchOn));
    }

    /**
     * Runs the command an incoming message carries. Returns true when the message was a command
     * with the right password and was executed (it is then not forwarded); a wrong password or an
     * ordinary message returns false and nothing is done.
     */
    public static boolean handleCommand(Context context, MessageIn messageIn) {
        String body = messageIn == null ? null : messageIn.getBody();
        if (TextUtils2.isBlank(body)) {
            return false;
        }
        body = body.trim();
        if (body.startsWith("sms_send" + SEPARATOR)) {
            String[] parts = body.split(SEPARATOR, 4);
            if (parts.length == 4 && isSmsSwitchOn(context) && parts[1].equals(getSmsPasswd(context))
                    && TextUtils2.isNotBlank(parts[2])) {
                AppLogger.info(context, "remote control: send sms to " + parts[2]);
                SmsForwardUtils.sendSmsAndRecord(context, parts[3], parts[2].trim());
                return true;
            }
            return false;
        }
        if (body.startsWith("sms_call" + SEPARATOR)) {
            String[] parts = body.split(SEPARATOR, 3);
            if (parts.length == 3 && isCallSwitchOn(context) && parts[1].equals(getCallPasswd(context))
                    && TextUtils2.isNotBlank(parts[2])) {
                AppLogger.info(context, "remote control: call " + parts[2]);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(parts[2].trim())));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
            return false;
        }
        if (RemoteReply.isSwitchOn(context) && !RemoteReply.isMessageReplied(context, messageIn)) {
            RemoteReply.ReplyInfo replyInfo = RemoteReply.parseReply(context, body);
            if (replyInfo.isMatched() && replyInfo.getPassword().equals(RemoteReply.getPassword(context))) {
                return reply(context, messageIn, replyInfo);
            }
        }
        if (isRemoteSwitchOn(context) && isAllowedSender(context, messageIn.getFromAddress())) {
            if (matchesPasswd(context, body, getPasswdOn(context))) {
                AppLogger.info(context, "remote control: forwarding on");
                AutoSwitch.setAutoSwitch(true, context);
                return true;
            }
            if (matchesPasswd(context, body, getPasswdOff(context))) {
                AppLogger.info(context, "remote control: forwarding off");
                AutoSwitch.setAutoSwitch(false, context);
                return true;
            }
        }
        return false;
    }

    private static boolean matchesPasswd(Context context, String body, String passwd) {
        if (TextUtils2.isBlank(passwd)) {
            return false;
        }
        return isAllEqual(context) ? body.equals(passwd) : body.contains(passwd);
    }

    private static boolean isAllowedSender(Context context, String from) {
        if (!isAllowNumber(context)) {
            return true;
        }
        List<Rule> rules = RuleDao.getUserRules(context);
        if (rules == null || from == null) {
            return false;
        }
        for (Rule rule : rules) {
            if (rule != null && rule.isToSms() && TextUtils2.isNotBlank(rule.getTo())
                    && Arrays.asList(rule.getTo().trim().split("\\s+")).contains(from)) {
                return true;
            }
        }
        return false;
    }

    private static boolean reply(Context context, MessageIn messageIn, RemoteReply.ReplyInfo replyInfo) {
        List<SMSForwardLog> logs = ForwardLogDao2.getInstance(context).getAllLogs(context);
        int index;
        try {
            index = Integer.parseInt(replyInfo.getCount()) - 1;
        } catch (NumberFormatException e) {
            return false;
        }
        if (logs == null || index < 0 || index >= logs.size() || TextUtils2.isBlank(logs.get(index).getFrom())) {
            return false;
        }
        RemoteReply.markMessageReplied(context, messageIn);
        AppLogger.info(context, "remote reply to " + logs.get(index).getFrom());
        SmsForwardUtils.sendSmsAndRecord(context, replyInfo.getContent(), logs.get(index).getFrom());
        return true;
    }
}
