/*
 * Message addressed to a bark id, together with its content, device, task and extra properties.
 * getId derives an identifier from the task, the bark id and the content.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;

public class SendBarkRequest implements MessageRequest {
    private String barkId;
    private String messageContent;

    private String deviceId;
    private String taskId;
    private Map<String, String> otherProps;

    public String getBarkId() {
        return barkId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The id is derived from taskId + barkId + messageContent, so deviceId and otherProps do not
     * affect it. Null parts join as "null"; for example, "t1", "b" and "hi" give "t1bhi". If
     * digestHex throws, the result is the decimal String.hashCode of the same text instead, which
     * is in a different format.
     */
    public String getId() {
        try {
            return HashUtils.digestHex(taskId + barkId + messageContent);
        } catch(Exception e) {
            e.printStackTrace();
            return String.valueOf((taskId + barkId + messageContent).hashCode());
        }
    }

    public String getMessageContent() {
        return messageContent;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setBarkId(String barkId) {
        this.barkId = barkId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
