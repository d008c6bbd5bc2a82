/*
 * Holds the reply to a request: the request id in reqId and a map of result properties. It defines
 * no equality or string form of its own.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public final class WxResponse {
    private Map<String, String> props;
    private String reqId;

    public Map<String, String> getProps() {
        return props;
    }

    public String getReqId() {
        return reqId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
