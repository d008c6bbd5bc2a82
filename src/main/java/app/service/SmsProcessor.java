/*
 * Starts handling for each incoming message at most once: process renames the current thread and
 * calls processIfNew, which, under a class-wide lock, asks MessageProcessor whether the message
 * was already processed and, if it was not, starts an IncomingMessageTask with abortBroadcast
 * true.
 */
package app.service;

import android.app.Application;
import android.content.Context;

import com.brirodor.emailfwd.db.MessageProcessor;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.tasks.IncomingMessageTask;
import com.brirodor.emailfwd.utils.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmsProcessor {
    private static Object sLock = new Object();
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Application application;
    private Object processLock = new Object();

    public SmsProcessor(Application application) {
        this.application = application;
    }

    private void processIfNew(final Context context, final MessageIn mi, boolean abortBroadcast) {
        // The static lock makes the check-and-start step run one at a time across all instances,
        // while the started task itself runs outside the lock.
        synchronized (sLock){
            if (!MessageProcessor.getInstance(context).isProcessed(mi)) {
                AppLogger.logDebug(context, "start real process incoming mi " + mi.getKey());
                            new IncomingMessageTask(context, mi, abortBroadcast, null).start();
            } else {
                AppLogger.logInfo(context, "mi " + mi.getKey() + " already processed.");
            }
        }
    }

    public void process(Context context, MessageIn mi) {
        AppLogger.logInfo(context, "NewSMSProcessor start process mi " + mi);
        // This renames the calling thread, not a new one, so the name remains on it after this
        // method returns.
        Thread.currentThread().setName("NewSMSProcessor");
        processIfNew(context, mi, true);
    }
}
