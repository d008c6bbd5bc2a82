package com.brirodor.emailfwd.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.ResultListener;

/**
 * GETs a URL off the main thread and tells the listener: onStart first, then onSuccess with the
 * reply or onFailure with the error.
 */
public class UrlQueryTask extends AsyncTask<String, Void, String> {
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private final Context context;
    private final ResultListener listener;
    private Exception error;

    public UrlQueryTask(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return httpClient.fetchText(context, urls[0]);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            listener.onFailure(error);
        } else {
            listener.onSuccess(context, result);
        }
    }
}
