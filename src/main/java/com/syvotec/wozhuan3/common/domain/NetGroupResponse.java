/*
 * Reply to a group management request: a success flag, a message, a numeric error code and
 * properties, tied to the request by requestId. fromRequst copies only that id, so success starts
 * false, errorCode starts at 0 and message stays null until set.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.HashMap;
import java.util.Map;

public class NetGroupResponse {
    /**
     * Error codes run from 1001 to 1012; errorCode stays 0 when none is set, which is outside this
     * range.
     */
    public static final int ERR_GROUPNAME_AND_USERNAME_NOT_EXIST = 1001;
    public static final int ERR_GROUPID_NOT_EXIST = 1002;
    public static final int ERR_GROUPID_NOT_VALID = 1003;
    public static final int ERR_UNEXPECTED_ERROR = 1004;
    public static final int ERR_ALREADY_GROUP_MEMBER = 1005;
    public static final int ERR_GROUPIDNAME_NOT_MATCH = 1006;
    public static final int ERR_GROUPID_OR_DEVICEPWD_INVALID = 1007;
    public static final int ERR_RELATION_NOT_EXIST = 1008;
    public static final int ERR_GROUPNAME_ALREADY_EXIST = 1009;
    public static final int ERR_GROUPNAME_OR_USERNAME_NOTVALID = 1010;
    public static final int ERR_GROUP_HAS_MEMBERS = 1011;
    public static final int ERR_GROUPID_OR_GROUPNAME_INVALID = 1012;
    private long requestId;
    private boolean success;
    private String message;
    private int errorCode;
    private Map<String, String> properties;

    /**
     * The request must be non-null; its deviceId, userName, action and properties are not copied.
     */
    public static NetGroupResponse fromRequst(NetGroupRequest request) {
        NetGroupResponse resp = new NetGroupResponse();
        resp.setRequestId(request.getRequestId());
        return resp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public long getRequestId() {
        return requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Creates a HashMap on first use, then adds or overwrites the entry; a map given to
     * setProperties is written into directly.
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

    /**
     * Independent of errorCode: nothing here keeps the flag and the code consistent.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Prints all five fields.
     */
    @Override
    public String toString() {
        return "NetGroupResponse{" +
                "requestId=" + requestId +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", properties=" + properties +
                ", errorCode=" + errorCode +
                '}';
    }
}
