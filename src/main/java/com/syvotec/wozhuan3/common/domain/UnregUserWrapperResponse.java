package com.syvotec.wozhuan3.common.domain;

/**
 * Wraps an unregister response carried as one encrypted string.
 */
public class UnregUserWrapperResponse {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
