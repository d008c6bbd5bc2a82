/*
 * Result envelope holding a numeric code, a message and a creation timestamp. The static factories
 * build success or failure responses, and isSuccessful checks the code.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class OtpResponse {
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAILED = 2;
    public static final int RESULT_CODE_FAILED_DATABASE_ERROR = 4;
    public static final int RESULT_CODE_FAILED_NOKNOWN_ERROR = 5;
    public static final int RESULT_CODE_FAILED_INPUTS_NOT_VALID = 1;
    /**
     * The one-argument form uses RESULT_CODE_FAILED_INPUTS_NOT_VALID, so failed("bad") yields code
     * 1.
     */
    public static OtpResponse failed(String message) {
        return failed(message, RESULT_CODE_FAILED_INPUTS_NOT_VALID);
    }

    private String time;
    private int code;
    private String message;

    private Map<String, String> otherProps;
    public OtpResponse() {
        // time is the construction instant as a decimal string. It is set before any factory fills
        // in the code and message.
        this.time = String.valueOf(System.currentTimeMillis());
    }

    public static OtpResponse failed(String message, int code) {
        OtpResponse response = new OtpResponse();
        response.setMessage(message);
        response.setCode(code);
        return response;
    }

    public static OtpResponse success() {
        OtpResponse response = new OtpResponse();
        // Code 0 equals RESULT_CODE_SUCCESS, so isSuccessful returns true for this response.
        response.setCode(0);
        response.setMessage("ok");
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Every non-zero code, including 1, 2, 4 and 5, counts as failure.
     */
    public boolean isSuccessful() {
        return code == RESULT_CODE_SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OtpResponse{" +
                "code=" + code +
                ", message='" + message + '}';
    }
}
