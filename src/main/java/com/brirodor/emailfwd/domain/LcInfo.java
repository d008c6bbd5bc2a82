/*
 * Bean carrying one result string, which this package can also reach directly.
 */
package com.brirodor.emailfwd.domain;

public class LcInfo {
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
