package com.syvotec.wozhuan3.common.domain;

/**
 * Result of a /verifyEmail request; code 0 means the code mail was sent, any other code names the failure.
 */
public class VerifyEmailResponse {
    public static final int RESULT_CODE_SUCCESS = 0;
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return code == RESULT_CODE_SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
