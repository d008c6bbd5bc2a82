package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Posts the provider's request to a service command (e.g. /restore3) off the main thread; any
 * non-empty reply goes to onSuccess on the main thread, a failure to onError.
 */
public class RemoteCommandTask extends AsyncTask<String, Void, String> {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private final TaskCallback callback;
    private final SecretProvider requestSource;
    private final Context context;
    Exception error;

    public RemoteCommandTask(Context context, TaskCallback callback, SecretProvider requestSource) {
        this.context = context;
        this.callback = callback;
        this.requestSource = requestSource;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return httpClient.fetchTextWithBody(context, urls[0], requestSource.getSecret());
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback == null) {
            return;
        }
        if (result != null && result.trim().length() > 0) {
            callback.onSuccess(result.trim());
        } else {
            callback.onError(error != null ? error : new Exception("empty reply"));
        }
    }
}
