/*
 * Describes one queued bot delivery: message content, target usernames held as a single string,
 * device id, task id, message key, first-attempt time and extra properties. Equality and hash
 * depend only on key and targetUsernames. This follows WebhookTask, with the username string in
 * place of the URL.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class WzBotTasks {
    private String messageContent;
    private String deviceId;
    private String targetUsernames;
    private String taskId;
    private String key;
    private long firstTryTime;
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

    public String getTargetUsernames() {
        return targetUsernames;
    }

    public String getTaskId() {
        return taskId;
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

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setTargetUsernames(String targetUsernames) {
        this.targetUsernames = targetUsernames;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }



    /**
     * Two tasks are equal when they carry the same message key to the same usernames, so a queued copy
     * read back from storage is found and removed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WzBotTasks)) return false;
        WzBotTasks that = (WzBotTasks) o;
        // String.valueOf maps null to "null". Two tasks with null keys are equal, and so are a
        // null key and the literal key "null". The same applies to targetUsernames.
        return String.valueOf(key).equals(String.valueOf(that.key))
                && String.valueOf(targetUsernames).equals(String.valueOf(that.targetUsernames));
    }

    @Override
    public int hashCode() {
        // Concatenation writes null as "null" here as well, so equal tasks always hash alike.
        // Unequal pairs can collide: key "k" with usernames "u|v" and key "k|u" with usernames "v"
        // both hash "k|u|v".
        return (key + "|" + targetUsernames).hashCode();
    }
}
