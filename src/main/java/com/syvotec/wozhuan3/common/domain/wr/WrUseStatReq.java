/*
 * Wraps a usage report as one JSON string. toString prints that whole string without shortening
 * it.
 */
package com.syvotec.wozhuan3.common.domain.wr;

public class WrUseStatReq {
    private String useStatJson;

    public String getUseStatJson() {
        return useStatJson;
    }

    public void setUseStatJson(String useStatJson) {
        this.useStatJson = useStatJson;
    }

    @Override
    public String toString() {
        return "WrUseStatReq{" +
                "useStatJson='" + useStatJson + '\'' +
                '}';
    }
}
