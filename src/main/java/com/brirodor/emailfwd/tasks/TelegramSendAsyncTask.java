package com.brirodor.emailfwd.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.syvotec.wozhuan3.common.domain.WzBotTasks;

/**
 * Runs a TelegramSendTask off the main thread, for callers on the UI thread.
 */
public class TelegramSendAsyncTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final WzBotTasks task;

    public TelegramSendAsyncTask(Context context, WzBotTasks task) {
        this.context = context;
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        new TelegramSendTask(context, task).run();
        return null;
    }
}
