/*
 * Holds a login response carried as one string, with no parsing or validation in this class.
 */
package com.syvotec.wozhuan3.common.domain;

public class LoginWrapperResponse {
    private String loginResponse;

    public String getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(String loginResponse) {
        this.loginResponse = loginResponse;
    }
}
