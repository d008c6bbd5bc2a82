/*
 * Holds one string with bean accessors; nothing here parses or checks its content.
 */
package com.syvotec.wozhuan3.common.domain;

public class UseStatReq {
    private String useStatJson;

    public String getUseStatJson() {
        return useStatJson;
    }

    public void setUseStatJson(String useStatJson) {
        this.useStatJson = useStatJson;
    }
}
