package com.brirodor.emailfwd.utils;

import android.content.Context;

/**
 * Listener of a URL query: told when it starts, then of its reply or of its failure.
 */
public interface ResultListener {
    void onStart();

    void onFailure(Exception e);

    void onSuccess(Context ctx, String result);
}
