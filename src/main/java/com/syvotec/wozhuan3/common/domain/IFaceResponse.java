/*
 * Success flag plus message returned by an interface call; the factories and the two-argument
 * constructor fill both fields in one step.
 */
package com.syvotec.wozhuan3.common.domain;

public class IFaceResponse {
    private boolean success;
    private String message;

    /**
     * Leaves success false and message null until the setters run.
     */
    public IFaceResponse(){}

    public IFaceResponse(boolean success,String message) {
        this.success = success;
        this.message = message;
    }

    public static IFaceResponse failedResponse(String message) {
        IFaceResponse response = new IFaceResponse();
        response.setSuccess(false);
        response.setMessage(message);
        return response;
    }

    /**
     * Both factories go through the no-argument constructor and the setters, so the result matches
     * what the two-argument constructor builds.
     */
    public static IFaceResponse successfulResponse(String message) {
        IFaceResponse response = new IFaceResponse();
        response.setSuccess(true);
        response.setMessage(message);
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
