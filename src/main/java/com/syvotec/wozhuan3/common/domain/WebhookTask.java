/*
 * Describes one outgoing webhook delivery: message text, target URL, owning device, task id, a
 * message key, the time of the first attempt, a numeric channel type and extra properties.
 * Equality and hash depend only on key and webhookUrl. Two equal tasks can therefore differ in
 * taskId, type, content or firstTryTime.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class WebhookTask {
    /**
     * The type field is meant to hold one of these four codes, 1 to 4. setType accepts any int,
     * and a new instance starts at 0, which matches none of them.
     */
    public static final int TYPE_DINGDING = 1;
    public static final int TYPE_FEISHU = 2;
    public static final int TYPE_QYWX = 3;
    public static final int TYPE_SLACK = 4;
    private String messageContent;
    private String deviceId;
    private String webhookUrl;
    private String taskId;
    private String key;
    private long firstTryTime;
    private int type;
    private Map<String, String> otherProps;

    public String getDeviceId() {
        return deviceId;
    }

    public long getFirstTryTime() {
        return firstTryTime;
    }

    public String getKey() {
        return key;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public String getWebhookUrl() {
        return webhookUrl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirstTryTime(long firstTryTime) {
        this.firstTryTime = firstTryTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebhookUrl(String webhookUrl) {
        this.webhookUrl = webhookUrl;
    }


    /**
     * Leaves out otherProps and prints messageContent in full.
     */
    @Override
    public String toString() {
        return "WebhookTask{" +
                "messageContent='" + messageContent + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", webhookUrl='" + webhookUrl + '\'' +
                ", taskId='" + taskId + '\'' +
                ", key='" + key + '\'' +
                ", firstTryTime=" + firstTryTime +
                ", type=" + type +
                '}';
    }

    /**
     * Two tasks are equal when they carry the same message key to the same webhook URL, so a queued copy
     * read back from storage is found and removed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebhookTask)) return false;
        WebhookTask that = (WebhookTask) o;
        // String.valueOf turns null into the text "null". A null key therefore equals another null
        // key, and it also equals a key that is literally "null"; webhookUrl behaves the same way.
        return String.valueOf(key).equals(String.valueOf(that.key))
                && String.valueOf(webhookUrl).equals(String.valueOf(that.webhookUrl));
    }

    @Override
    public int hashCode() {
        // String concatenation also writes null as "null", so the hash stays consistent with
        // equals. Different pairs can still collide: key "a" with URL "b|c" and key "a|b" with URL
        // "c" both hash the text "a|b|c", yet they are not equal.
        return (key + "|" + webhookUrl).hashCode();
    }
}
