package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.Reg3Req;
import text.AesHelper;

/**
 * Sends a reg3 registration request whose payload is encrypted with the provider's secret; the
 * result goes to the callback on the UI thread.
 */
public class Reg3SendTask extends AsyncTask {
    Exception lastError;
    private final TaskCallback callback;
    private final SecretProvider tokenSource;
    private final Context context;
    private static RemoteApiClient sender = new RemoteApiClient();
    private static Gson gson = new Gson();

    public Reg3SendTask(Context context, TaskCallback callback, SecretProvider tokenSource) {
        this.callback = callback;
        this.tokenSource = tokenSource;
        this.context = context;
    }

    protected String sendRequest(String... strings) {
        try {
            String secret = tokenSource.getSecret();
            Reg3Req req = new Reg3Req();
            req.setReqJson(AesHelper.crypt(secret, "reg3"));
            String reqJson = gson.toJson(req);
            // strings[0] is the endpoint URL, and an empty argument array throws, which is caught
            // and stored as lastError.
            return sender.fetchTextWithBody(context, strings[0], reqJson);
        } catch (Exception e) {
            this.lastError = e;
            return null;
        }
    }

    /**
     * A non-empty result goes to onSuccess after trimming; an empty result without an error calls
     * neither callback.
     */
    protected void deliverResult(String result) {
        if (result != null && result.length() > 0) {
            if (this.callback != null) {
                this.callback.onSuccess(result.trim());
            }
        } else if (this.lastError != null && this.callback != null) {
            this.callback.onError(this.lastError);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliverResult((String) result);
    }
}
