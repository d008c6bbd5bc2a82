package com.brirodor.emailfwd.utils;

/**
 * A TaskCallback that can also be told of a partial result before the end.
 */
public interface ExtendedCallback extends TaskCallback {
    void onPartialResult(String result);
}
