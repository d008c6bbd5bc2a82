/*
 * Result of a login call: a numeric code, a message, a timestamp and account details. The
 * factories set the code, and isSuccessful reports whether it equals RESULT_CODE_SUCCESS (0).
 */
package com.syvotec.wozhuan3.common.domain;

public class LoginResponse {
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAILED_INPUTS_NOT_VALID = 1;
    public static final int RESULT_CODE_FAILED_LOGIN_FAILED = 2;
    public static final int RESULT_CODE_FAILED_DATABASE_ERROR = 4;
    public static final int RESULT_CODE_FAILED_NOKNOWN_ERROR = 5;
    private int code;
    private String message;
    private long time;

    private String mobileNumber;
    private String nickName;

    private boolean hasBackup;

    /**
     * Stamps time with the current epoch milliseconds, so each factory result carries its creation
     * moment.
     */
    public LoginResponse() {
        this.setTime(System.currentTimeMillis());
    }

    /**
     * Defaults the code to RESULT_CODE_FAILED_INPUTS_NOT_VALID (1); use the two-argument form for
     * login, database or unknown failures.
     */
    public static LoginResponse failed(String message) {
        return failed(message, RESULT_CODE_FAILED_INPUTS_NOT_VALID);
    }

    public static LoginResponse failed(String message, int code) {
        LoginResponse response = new LoginResponse();
        response.setMessage(message);
        response.setCode(code);
        return response;
    }

    /**
     * Only the code is set; message, mobileNumber and nickName stay null and hasBackup stays false
     * until their setters run.
     */
    public static LoginResponse success() {
        LoginResponse response = new LoginResponse();
        response.setCode(RESULT_CODE_SUCCESS);
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public long getTime() {
        return time;
    }

    public boolean isHasBackup() {
        return hasBackup;
    }

    /**
     * Because code starts at 0, an instance built with the no-argument constructor and never given
     * a code also reports success.
     */
    public boolean isSuccessful() {
        return this.code == RESULT_CODE_SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHasBackup(boolean hasBackup) {
        this.hasBackup = hasBackup;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Prints all six fields, including the message and the account details.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", time=" + time +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", nickName='" + nickName + '\'' +
                ", hasBackup=" + hasBackup +
                '}';
    }
}
