/*
 * Processes MsgFwdRequest objects with the same stream pattern. enqueue pushes requests into a
 * static PublishSubject, and the subscription made in run logs each request and runs it as a
 * FwdRequestTask on a three-thread pool. Requests are filtered twice: by equality in inFlightKeys
 * until clearBuffer, and by getKey in recentKeys, which forgets keys after about an hour. Requests
 * enqueued before run subscribes are discarded by the subject. All of this state is static and
 * shared by every instance.
 */
package com.brirodor.emailfwd;

import android.content.Context;

import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.tasks.FwdRequestTask;
import com.brirodor.emailfwd.utils.AppLogger;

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

public class NewSMSProcessor5 extends Thread {
    private final Context appContext;

    /**
     * Collection behind the distinct step; a key present here blocks any request with that key
     * until clearOld removes it.
     */
    private static MyHashSet recentKeys = new MyHashSet();

    /**
     * 0 means no cleanup pass has run yet, so the first clearOld call runs one.
     */
    private static long lastClearTime = 0;

    static long getLastClearTime() {
        return lastClearTime;
    }

    static MyHashSet getRecentKeys() {
        return recentKeys;
    }

    static void setLastClearTime(long lastClearTime) {
        NewSMSProcessor5.lastClearTime = lastClearTime;
    }

    /**
     * Keyed by MsgFwdRequest equality, so two unequal requests that share a key both pass enqueue
     * and are then sorted out by the distinct step.
     */
    private static Set<MsgFwdRequest> inFlightKeys =
            Collections.newSetFromMap(new ConcurrentHashMap<MsgFwdRequest, Boolean>());


    /**
     * Scheduler for subscribeOn only.
     */
    private static Executor singleExecutor = Executors.newFixedThreadPool(1);
    /**
     * observeOn delivers items one after another, so only one FwdRequestTask runs at a time even
     * though the pool has three threads.
     */
    private static Executor workerExecutor = Executors.newFixedThreadPool(3);

    private static Subject<MsgFwdRequest> messageSubject = PublishSubject.<MsgFwdRequest>create();

    private static void logRequest(MsgFwdRequest messageIn) {
        AppLogger.log("onNextMfr " + messageIn.getKey() + "," + messageIn.getContent());
    }

    private void processRequest(MsgFwdRequest request) {
        try {
            FwdRequestTask task = new FwdRequestTask(appContext.getApplicationContext(), request);
            // Runs synchronously on the pool thread, and exceptions are caught so that one failing
            // request does not end the subscription.
            task.run();
        } catch (Exception ex) {
            AppLogger.error("", ex);
        }
    }

    private static CountDownLatch startedLatch = new CountDownLatch(1);

    public void enqueue(MsgFwdRequest request) {
        // Duplicate requests, judged by MsgFwdRequest equality, are logged and dropped until
        // clearBuffer runs.
        if (inFlightKeys.add(request)) {
            // If run has not subscribed yet, the subject discards the request while it stays in
            // the set, so the same request is rejected here until clearBuffer.
            messageSubject.onNext(request);
        } else {
            AppLogger.log("duplicated MsgFwdRequest " + request.getContent());
        }
    }

    public void clearBuffer() {
        inFlightKeys.clear();
    }


    private static class MyHashSet extends HashSet<String> {
        private ConcurrentHashMap<Long, String> map = new ConcurrentHashMap<>();

        @Override
        public boolean add(String s) {
            // Every call, even for a key already present, adds another map entry stamped with the
            // current millisecond.
            map.put(System.currentTimeMillis(), s);

            return super.add(s);
        }

        // At most once an hour, drops keys that were added more than an hour ago.
        public void clearOld() {
            // Example: a pass at 10:00 blocks further passes until 11:00. A key added at 09:30 is
            // only 30 minutes old at 10:00, survives, and goes at 11:00, so keys may live close to
            // two hours.
            if (getLastClearTime() == 0 || System.currentTimeMillis() - getLastClearTime() >= 60 * 60 * 1000L) {
                setLastClearTime(System.currentTimeMillis());
                AppLogger.log("start nsp5 clearOld " + size());
                for (Long key : map.keySet()) {
                    if (key < (System.currentTimeMillis() - 60 * 60 * 1000L)) {
                        String v = map.remove(key);
                        if (v != null) {
                            remove(v);
                            AppLogger.log("item " + v + " removed " + size());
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
        // The collection supplier hands distinct the shared recentKeys once per subscription, and
        // clearOld runs in the key selector before each key is checked. doOnNext logs only the
        // requests that passed distinct.
        messageSubject.subscribeOn(Schedulers.from(singleExecutor)).
                observeOn(Schedulers.from(workerExecutor)).
                distinct(new Function<MsgFwdRequest, String>() {
                    @Override
                    public String apply(MsgFwdRequest messageIn) throws Exception {
                        getRecentKeys().clearOld();
                        return messageIn.getKey();
                    }
                }, new Callable<Collection<String>>() {
                    @Override
                    public HashSet<String> call() throws Exception {
                        AppLogger.log("myset5 size:" + getRecentKeys().size());
                        return getRecentKeys();
                    }
                }).doOnNext(request -> logRequest(request)).
                subscribe(request -> processRequest(request),
                        throwable -> logError(throwable));
        try {
            AppLogger.log("NewSMSProcessor5 waiting for messages.");
            // The private latch is never counted down in this class, so the thread waits here
            // until interrupted.
            startedLatch.await();
        } catch (InterruptedException ex) {
            AppLogger.error("", ex);
        }
    }

    public NewSMSProcessor5(Context context) {
        super();
        appContext = context;
    }
}
