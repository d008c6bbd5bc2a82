/*
 * Holds an outgoing network message, adding a destination device id and a string property map to
 * MessageOut. getPropsJson serialises the map, or returns an empty string when there is no map or
 * it has no entries.
 */
package com.brirodor.emailfwd.domain;

import com.brirodor.emailfwd.utils.JsonConverters;

import java.util.Map;

public final class NetMessageOut extends MessageOut {

    private String destDeviceId;

    private Map<String, String> props;

    public String getDestDeviceId() {
        return destDeviceId;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public String getPropsJson() {
        if (props == null || props.size() == 0) {
            return "";
        }
        return JsonConverters.stringMapToJson(props);
    }

    public void setDestDeviceId(String destDeviceId) {
        this.destDeviceId = destDeviceId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }
}
