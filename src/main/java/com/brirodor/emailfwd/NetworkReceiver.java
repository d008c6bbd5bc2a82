package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import com.brirodor.emailfwd.utils.FwdStatusUpdater;
import com.brirodor.emailfwd.utils.NetworkUtils;
import com.brirodor.emailfwd.utils.PriorityThread;
import com.brirodor.emailfwd.utils.TodoEventStore;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.brirodor.emailfwd.utils.WebhookUtils;
import com.brirodor.emailfwd.utils.WxForwarder;

import app.service.AppStarter;

public class NetworkReceiver extends BroadcastReceiver {
    static void runRefreshOnMobile(NetworkReceiver object, Context context) {
        object.refreshOnMobile(context);
    }

    static void runRefreshOnWifi(NetworkReceiver object, Context context) {
        object.refreshOnWifi(context);
    }

    /**
     * Calls the same six retries, in the same order, as refreshOnWifi, one after another on the
     * caller's thread.
     */
    private void refreshOnMobile(Context context) {
        WebForwardUtils.retryWebTodos(context, true);
        EmailSender.retryTodoEmails(context);
        WxForwarder.retryTodo(context);
        FwdStatusUpdater.retryTelebotTasks(context);
        FwdByNetPushUtils.retryTodoTasks(context);
        WebhookUtils.retryTodoWebhooks(context);
    }

    private void checkNetworkAndRefresh(final Context context, final ConnectivityManager connectivityManager) {
        final Runnable refreshLogic = new Runnable() {
            @Override
            public void run() {
                try {
                    // Read on the worker thread, so it reflects the connection at run time, which
                    // may differ from the state checked in onReceive.
                    NetworkInfo net = connectivityManager.getActiveNetworkInfo();
                    if (net != null) {
                        if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                            refreshOnWifi(context);
                        } else {
                            refreshOnMobile(context);
                        }

                    }

                    // Shares the try with the retries, so an exception from any retry skips this
                    // init. Throwable is caught, so errors as well as exceptions stay on this
                    // thread.
                    TodoEventStore.init(context);
                } catch (Throwable ex) {
                    AppLogger.error("", ex);
                }
            }
        };
        new PriorityThread(refreshLogic).start();
    }

    private void refreshOnWifi(Context context) {
        WebForwardUtils.retryWebTodos(context, true);
        EmailSender.retryTodoEmails(context);
        WxForwarder.retryTodo(context);
        FwdStatusUpdater.retryTelebotTasks(context);
        FwdByNetPushUtils.retryTodoTasks(context);
        WebhookUtils.retryTodoWebhooks(context);
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network, neither AppStarter nor the retry thread is touched.
        if (NetworkUtils.isNetworkAvailable(context)) {
            AppStarter appStarter = AppStarter.getInstance();
            appStarter.init(context);

            checkNetworkAndRefresh(context, connectivityManager);
        }

        // Sent on every broadcast once the retry thread has been started, not after it finishes.
        BroadcastHelper.sendNetworkChanged(context);
    }
}
