package com.brirodor.emailfwd.utils;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * The GET form of RemoteApiClient that StatService uses.
 */
public class HttpClient extends RemoteApiClient {
    public String get(Context context, String url) throws InterruptedException, ExecutionException, TimeoutException {
        return fetchText(context, url);
    }
}
