/*
 * Describes one message queued for forwarding: its type, source, content, target and receive time.
 * Its identity is a key that getKey builds lazily from those fields and then caches. equals and
 * hashCode both go through getKey, so comparing or hashing a request fixes its key. Later setter
 * calls do not change a key that is already cached, so the fields should be filled in before the
 * request is compared, hashed or put in a set.
 */
package com.brirodor.emailfwd.domain;

import android.content.Context;

import com.brirodor.emailfwd.R;

import com.brirodor.emailfwd.utils.HashUtils;
import com.brirodor.base.utils.TextUtils2;

/**
 * 消息转发请求
 */
public class MsgFwdRequest {
    /**
     * Type codes stored in type; getTypeDesc maps each one to a string resource.
     */
    public static final int MSG_TYPE_NOTIF = 0;
    public static final int MSG_TYPE_MISSEDCALL = 1;
    public static final int MSG_TYPE_LOWBATTERY = 2;

    /**
     * 消息类型， 0 通知事件 1=未接来电 2 电量低
     */
    private int type;
    /**
     * 消息来源
     */
    private String from;
    /**
     * 消息内容
     */
    private String content;

    /**
     * 转发目标
     */
    private IncludeTargetsBean target;

    /**
     * 收到此消息的时间戳
     */
    private long recvTime;

    /**
     * 消息唯一key， 由 接收时间+from+type+content+target key 计算
     */
    private String key;

    /**
     * Any type other than the three constants falls through the switch and yields an empty string.
     */
    public static String getTypeDesc(Context context, MsgFwdRequest req) {
        String result = "";
        switch (req.getType()) {
            case MsgFwdRequest.MSG_TYPE_NOTIF:
                result = context.getString(R.string.tips_sms_forward);
                break;
            case MsgFwdRequest.MSG_TYPE_MISSEDCALL:
                result = context.getString(R.string.fwd_missedcall);
                break;
            case MsgFwdRequest.MSG_TYPE_LOWBATTERY:
                result = context.getString(R.string.fwd_batterylow);
                break;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MsgFwdRequest that = (MsgFwdRequest) o;

        // Two requests are equal when their computed keys match, even if other fields differ after
        // caching.
        return getKey().equals(that.getKey());
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getKey() {
        // Returns the cached key once set, so a non-blank key is computed at most once per
        // instance.
        if (TextUtils2.isNotBlank(key)) {
            return key;
        }
        // The concatenation starts from a long and then appends strings, so recvTime 1000, from
        // "A", type 1, content "x" and no target give "1000A1x". A null from or content shows up
        // as the text "null".
        String temp = recvTime + from + type + content + (target == null ? "" : target.getKey());
        try {
            key = HashUtils.digestHex(temp);
        } catch (Exception e) {
            // If hashing throws, the key falls back to the decimal String hashCode of the same
            // text.
            key = String.valueOf(temp.hashCode());
        }
        return key;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public IncludeTargetsBean getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    /**
     * Hashes the key so that the hash agrees with equals.
     */
    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public void setTarget(IncludeTargetsBean target) {
        this.target = target;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MsgFwdRequest{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", target=" + target +
                ", from='" + from + '\'' +
                ", recvTime=" + recvTime +
                ", key='" + key + '\'' +
                '}';
    }
}
