/*
 * Result of a lost-account call with a code, a message and a creation timestamp. It uses the same
 * code values as LoginResponse, and isSuccessful is true only for code 0.
 */
package com.syvotec.wozhuan3.common.domain;

import com.brirodor.base.utils.TextUtils2;

public class LostFoundResponse {
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAILED_INPUTS_NOT_VALID = 1;
    public static final int RESULT_CODE_FAILED_LOGIN_FAILED = 2;
    public static final int RESULT_CODE_FAILED_DATABASE_ERROR = 4;
    public static final int RESULT_CODE_FAILED_NOKNOWN_ERROR = 5;
    private int code;
    private String message;
    private long time;

    /**
     * Sets time to the current epoch milliseconds on every construction, including construction
     * through the factories.
     */
    public LostFoundResponse() {
        this.setTime(System.currentTimeMillis());
    }

    /**
     * This overload sanitizes the message through TextUtils2; the two-argument overload stores it
     * unchanged.
     */
    public static LostFoundResponse failed(String message) {
        return failed(TextUtils2.sanitize(message), RESULT_CODE_FAILED_INPUTS_NOT_VALID);
    }

    /**
     * Stores the message as given and accepts any code, even values outside the defined constants.
     */
    public static LostFoundResponse failed(String message, int code) {
        LostFoundResponse response = new LostFoundResponse();
        response.setMessage(message);
        response.setCode(code);
        return response;
    }

    /**
     * Sets only the code; message stays null.
     */
    public static LostFoundResponse success() {
        LostFoundResponse response = new LostFoundResponse();
        response.setCode(RESULT_CODE_SUCCESS);
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    public long getTime() {
        return time;
    }


    /**
     * A fresh instance already has code 0, so it reports success before any setter runs.
     */
    public boolean isSuccessful() {
        return this.code == RESULT_CODE_SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The output is labelled LoginResponse{ like that class, and lists only code, message and
     * time.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", time=" + time +
                '}';
    }
}
