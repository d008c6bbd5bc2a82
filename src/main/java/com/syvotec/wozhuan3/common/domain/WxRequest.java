/*
 * Carries one outgoing message request as a MessageRequest: a recipients string, the message text,
 * a device id, a request id, and a map of extra properties, each filled through its setter.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

import com.brirodor.base.utils.TextUtils2;

public final class WxRequest implements MessageRequest {
    private String tousers;
    private String text;
    private String deviceId;
    private String id;

    private Map<String, String> otherProps;

    public String getDeviceId() {
        return deviceId;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getText() {
        return text;
    }

    public String getTousers() {
        return tousers;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's map reference as is, so later changes to that map show through
     * getOtherProps.
     */
    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTousers(String tousers) {
        this.tousers = tousers;
    }

    @Override
    public String toString() {
        // Only the text field goes through TextUtils2.truncate with a limit of 20. The other
        // fields print as they are, and otherProps is omitted.
        return "WxRequest{" +
                "tousers='" + tousers + '\'' +
                ", text='" + TextUtils2.truncate(text, 20) + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
