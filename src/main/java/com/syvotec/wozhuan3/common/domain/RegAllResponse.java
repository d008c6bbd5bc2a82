package com.syvotec.wozhuan3.common.domain;

/**
 * Result of a /regall registration; code 0 means success, any other code names the failure.
 */
public class RegAllResponse {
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
