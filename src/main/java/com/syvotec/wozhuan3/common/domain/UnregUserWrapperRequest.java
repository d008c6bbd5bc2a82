package com.syvotec.wozhuan3.common.domain;

/**
 * Wraps an unregister request carried as one encrypted, Base64 string.
 */
public class UnregUserWrapperRequest {
    private String request;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }
}
