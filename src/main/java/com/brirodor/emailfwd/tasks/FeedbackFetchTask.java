package com.brirodor.emailfwd.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.RemoteApiClient;

import org.json.JSONObject;

/**
 * Posts a feedback JSON to the service: execute(url, json). A feedback that could not be sent is
 * kept under the setting "feedback", which the maintenance run sends again; a sent one clears it.
 */
public class FeedbackFetchTask extends AsyncTask<String, Void, String> {
    private final Context context;

    public FeedbackFetchTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            result = new RemoteApiClient().fetchTextWithBody(context, params[0], params[1]);
        } catch (Exception e) {
            AppLogger.logError("feedback post failed", e);
        }
        SettingsStore store = SettingsStore.getInstance(context);
        if (TextUtils2.isNotBlank(result)) {
            store.removeValue(context, "feedback");
        } else {
            try {
                store.putValue(context, "feedback", new JSONObject(params[1]).optString("feedback"));
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
        }
        return result;
    }
}
