/*
 * Holder for one request body kept as a raw JSON string.
 */
package com.syvotec.wozhuan3.common.domain;

public class Reg3Req {
    private String reqJson;

    public String getReqJson() {
        return reqJson;
    }

    public void setReqJson(String reqJson) {
        this.reqJson = reqJson;
    }
}
