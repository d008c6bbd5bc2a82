/*
 * Holds an incoming network message with the sender's real address, the sender's device id and a
 * string property map. It extends MessageIn with these fields. getPropsJson turns the map into
 * JSON text for storage or sending.
 */
package com.brirodor.emailfwd.domain;

import com.brirodor.emailfwd.utils.JsonConverters;

import java.util.Map;

public final class NetMessageIn extends MessageIn {
    /**
     * 发送端的实际地址
     */
    private String srcRealAddress;
    /**
     * 发送端deviceid
     */
    private String srcDeviceId;

    private Map<String, String> props;

    public Map<String, String> getProps() {
        return props;
    }

    public String getPropsJson() {
        // A null map and an empty map both give an empty string rather than JSON for an empty
        // object.
        if (props == null || props.size() == 0) {
            return "";
        }
        return JsonConverters.stringMapToJson(props);
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public String getSrcRealAddress() {
        return srcRealAddress;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setSrcDeviceId(String srcDeviceId) {
        this.srcDeviceId = srcDeviceId;
    }

    public void setSrcRealAddress(String srcRealAddress) {
        this.srcRealAddress = srcRealAddress;
    }
}
