/*
 * Queues incoming messages through a static RxJava PublishSubject and runs each one as an
 * IncomingMessageTask. Duplicates are filtered twice. enqueue drops a message already in the
 * in-flight set until clearBuffer empties it, and the distinct step drops a message whose getKey
 * is still in recentKeys, which forgets keys after roughly six hours. run must subscribe before
 * any enqueue, because a PublishSubject does not keep items sent while it has no subscriber. The
 * subject, sets and executors are all static and shared by every instance.
 */
package com.brirodor.emailfwd;

import android.content.Context;

import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.tasks.IncomingMessageTask;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.reactivex.functions.Function;

public class NewSMSProcessor4 extends Thread {
    private final Context appContext;

    /**
     * Backs the distinct step: each key seen is held with its arrival time, and a repeated key is
     * dropped until clearOld ages it out.
     */
    private static MyHashSet recentKeys = new MyHashSet();
    /**
     * The in-flight set is keyed by MessageIn equality, not by getKey(). It only empties when
     * clearBuffer is called.
     */
    private static Set inFlightKeys = Collections.newSetFromMap(new ConcurrentHashMap<MessageIn, Boolean>());

    /**
     * Start time of the last cleanup pass; 0 means none yet, so the first clearOld call runs a
     * pass at once.
     */
    private static long lastClearTime = 0;

    static long getLastClearTime() {
        return lastClearTime;
    }

    static MyHashSet getRecentKeys() {
        return recentKeys;
    }

    static void setLastClearTime(long lastClearTime) {
        NewSMSProcessor4.lastClearTime = lastClearTime;
    }

    /**
     * Used only as the subscribeOn scheduler, on which the subscription to the subject is made.
     */
    private static Executor singleExecutor = Executors.newFixedThreadPool(1);
    private static Executor ioExecutor = Executors.newFixedThreadPool(10);
    private static Executor workerExecutor = Executors.newFixedThreadPool(20);

    /**
     * Evaluated once when run subscribes, so a later change of the channel setting does not move
     * the stream to the other pool.
     */
    private Executor chooseExecutor() {
        if (AppUtils.isFullChannel(appContext.getApplicationContext())) return workerExecutor;
        return ioExecutor;
    }

    private static Subject<MessageIn> messageSubject = PublishSubject.<MessageIn>create();

    private void processMessage(MessageIn messageIn) {
        IncomingMessageTask task = new IncomingMessageTask(appContext.getApplicationContext(), messageIn, true, null);
        AppLogger.debug(appContext.getApplicationContext(), "onProcess " + messageIn.getKey() + " " + messageIn.getTitle());
        try {
            // RuntimeExceptions are caught here because one escaping the subscriber lambda would
            // end the subscription and stop every later message.
            task.run();
        } catch (RuntimeException ex) {
            logError(ex);
        }
    }

    private static CountDownLatch startedLatch = new CountDownLatch(1);

    public void enqueue(MessageIn messageIn) {
        if (messageIn == null) return;
        // A message already in the set is dropped silently. If run has not subscribed yet, the
        // subject loses the message but it stays in the set, which blocks a resend until
        // clearBuffer.
        if (inFlightKeys.add(messageIn)) {
            messageSubject.onNext(messageIn);
        }
    }

    public void clearBuffer() {
        inFlightKeys.clear();
    }


    private static class MyHashSet extends HashSet<String> {
        private ConcurrentHashMap<Long, String> map = new ConcurrentHashMap<>();

        @Override
        public boolean add(String s) {
            // Every call, including one for a key already present, adds a map entry stamped with
            // the current millisecond.
            map.put(System.currentTimeMillis(), s);

            return super.add(s);
        }

        // At most once an hour, drops keys that were added more than six hours ago.
        public void clearOld() {
            // Example: a pass at 10:00 blocks further passes until 11:00. A key added at 04:30 is
            // 5.5 hours old at 10:00 and survives, then goes at 11:00, so keys can linger up to
            // about seven hours.
            if (getLastClearTime() == 0 || System.currentTimeMillis() - getLastClearTime() >= 60 * 60 * 1000L) {
                setLastClearTime(System.currentTimeMillis());
                for (Long key : map.keySet()) {
                    if (key < (System.currentTimeMillis() - 6 * 60 * 60 * 1000L)) {
                        String v = map.remove(key);
                        if (v != null) {
                            remove(v);
                        }
                    }
                }
            }
        }
    }

    private static void logError(Throwable throwable) {
        AppLogger.error("", throwable);
    }

    public void run() {
        AppLogger.log("NewSMSProcessor4 started");
        // distinct asks the supplier for its collection once per subscription and gets the shared
        // recentKeys. clearOld runs inside the key selector, just before each key is tested and
        // added. observeOn hands items on one at a time, so processMessage calls do not overlap
        // even on the larger pool.
        messageSubject.subscribeOn(Schedulers.from(singleExecutor)).observeOn(Schedulers.from(chooseExecutor())).distinct(new Function<MessageIn, String>() {
                    @Override
                    public String apply(MessageIn messageIn) throws Exception {
                        getRecentKeys().clearOld();
                        return messageIn.getKey();
                    }
                }, new Callable<Collection<String>>() {
                    @Override
                    public HashSet<String> call() throws Exception {
                        return getRecentKeys();
                    }
                }).subscribe(messageIn -> processMessage(messageIn),
                        throwable -> logError(throwable));
        try {
            // The latch is private and never counted down in this class, so the thread stays
            // parked here until interrupted.
            startedLatch.await();
        } catch (InterruptedException ex) {
            AppLogger.error("", ex);
        }
    }

    public NewSMSProcessor4(Context context) {
        super();
        appContext = context;
    }
}
