package com.brirodor.emailfwd.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.SecretProvider;
import com.brirodor.emailfwd.utils.TaskCallback;

/**
 * Posts off the main thread and reports back on it. Success means the server replied exactly "ok",
 * ignoring case of surrounding whitespace only.
 */
public class HttpPostTask extends AsyncTask<String, Void, String> {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private final TaskCallback callback;
    private final SecretProvider tokenSupplier;
    private Context context;
    Exception error;

    public HttpPostTask(Context context, TaskCallback callback, SecretProvider tokenSupplier) {
        this.callback = callback;
        this.tokenSupplier = tokenSupplier;
        this.context = context;
    }

    /**
     * Any failure, including one from the token supplier, is kept in error and turned into a null
     * result so that onPostExecute still runs.
     */
    protected String post(String... urls) {
        String t = null;
        try {
            String token = tokenSupplier.getSecret();
            t = httpClient.fetchTextWithBody(context, urls[0], token);
        } catch (Exception e) {
            error = e;
        }
        return t;
    }

    protected void handleResult(String s) {
        // Only a body that trims to exactly "ok" counts as success. A response with any other text
        // and no exception is reported to onError as an unexpected response.
        if (s != null && s.length() > 0 && s.trim().equals("ok")) {
            if (callback != null) {
                callback.onSuccess(s.trim());
            }
        } else {
            if (callback != null) {
                callback.onError(error != null ? error : new Exception("Unexpected server response: " + s));
            }
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        return post(urls);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }
}
