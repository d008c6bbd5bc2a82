/*
 * Stores remote-reply settings and per-message replied state as SettingsStore map entries, and
 * parses an incoming message body into a reply command. The settings map holds the password and
 * switch. The state map is keyed by message id, so isMessageReplied and markMessageReplied track
 * each message once.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteReply {
    /**
     * Matches "R", a password of six or more word characters, a numeric count, and then the rest
     * of the line as content, each separated by a whitespace character. "R abc123 2 on my way"
     * gives password abc123, count 2 and content "on my way".
     */
    private static final Pattern replyPattern = Pattern.compile("R\\s(\\w{6,}+)\\s(\\d+)\\s(.+)");

    public static boolean isSwitchOn(Context context) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, "REMOTE_REPLY_SETTINGS", "switchOn");
        // Only the exact string true turns the feature on, and a missing entry means off.
        return "true".equals(str);
    }

    public static String getPassword(Context context) {
        String passwd = SettingsStore.getInstance(context).getMapEntry(context, "REMOTE_REPLY_SETTINGS", "passwd");
        return passwd;
    }

    public static void savePassword(Context context, String password, boolean switchOn) {
        SettingsStore.getInstance(context).putMapEntry(context, "REMOTE_REPLY_SETTINGS", "passwd", password);
        SettingsStore.getInstance(context).putMapEntry(context, "REMOTE_REPLY_SETTINGS", "switchOn", String.valueOf(switchOn));
    }

    public static void markMessageReplied(Context context, MessageIn messageIn) {
        SettingsStore.getInstance(context).putMapEntry(context, "REMOTE_REPLY_STATE_MAP", messageIn.getMessageId(), "true");
    }

    //判断消息是否已被远程回复
    public static boolean isMessageReplied(Context context, MessageIn messageIn) {
        String str = SettingsStore.getInstance(context).getMapEntry(context, "REMOTE_REPLY_STATE_MAP", messageIn.getMessageId());
        return "true".equals(str);
    }

    /**
     * Result of parseReply. The count is kept as the raw digit string.
     */
    public static class ReplyInfo {
        private String content;
        private String count;
        private String password;
        private boolean matched = false;

        public String getContent() {
            return content;
        }

        public String getPassword() {
            return password;
        }

        public String getCount() {
            return count;
        }

        public boolean isMatched() {
            return matched;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMatched(boolean matched) {
            this.matched = matched;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    public static ReplyInfo parseReply(Context context, String body) {
        // Strips a fixed five-character prefix first, so the command after it can be matched. The
        // body must be non-null.
        if (body.startsWith("王小明: ")) {
            body = body.substring(5);
        }
        Matcher matcher = replyPattern.matcher(body);
        ReplyInfo replyInfo = new ReplyInfo();
        // Uses find, so the command may appear anywhere in the body. With no match, matched stays
        // false and the other fields stay null.
        if (matcher.find()) {
            replyInfo.setMatched(true);
            replyInfo.setPassword(matcher.group(1));
            replyInfo.setCount(matcher.group(2));
            replyInfo.setContent(matcher.group(3));
        }
        return replyInfo;
    }
}
