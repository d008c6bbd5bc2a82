/*
 * Group management request naming the device, the user, the action and free-form properties.
 * requestId defaults to the construction time in milliseconds, and NetGroupResponse.fromRequst
 * copies it back, which links a response to its request.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.HashMap;
import java.util.Map;

public class NetGroupRequest {

    private String deviceId;
    private NetGroupActionType actionType;
    private Map<String, String> properties;
    private String userName;
    // 请求id
    private long requestId = System.currentTimeMillis();

    public NetGroupActionType getActionType() {
        return actionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Returns null both when no map exists and when the key is absent.
     */
    public String getProperty(String key) {
        if (properties == null) return null;
        return this.properties.get(key);
    }

    public long getRequestId() {
        return requestId;
    }

    public String getUserName() {
        return userName;
    }

    public void setActionType(NetGroupActionType actionType) {
        this.actionType = actionType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Replaces the whole map, dropping entries added earlier by setProperty.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Creates a HashMap on first use; a map supplied through setProperties is written into
     * directly.
     */
    public void setProperty(String key, String value) {
        if (this.properties == null) {
            this.properties = new HashMap<String, String>();
        }
        this.properties.put(key, value);
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints only deviceId and properties, under the NetGroupManageRequest label.
     */
    @Override
    public String toString() {
        return "NetGroupManageRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", properties=" + properties +
                '}';
    }
}
