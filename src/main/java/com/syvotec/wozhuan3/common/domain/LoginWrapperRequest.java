/*
 * Holds a login request carried as one string; nothing here parses or validates it.
 */
package com.syvotec.wozhuan3.common.domain;

public class LoginWrapperRequest {
    private String loginRequest;

    public String getLoginRequest() {
        return loginRequest;
    }

    public void setLoginRequest(String loginRequest) {
        this.loginRequest = loginRequest;
    }
}
