package com.brirodor.emailfwd.utils;

/**
 * Result of a background request: the reply text on success, the failure otherwise.
 */
public interface TaskCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
