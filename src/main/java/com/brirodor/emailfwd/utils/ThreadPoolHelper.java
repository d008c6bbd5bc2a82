package com.brirodor.emailfwd.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ThreadPoolHelper {

    private static ThreadPoolHelper instance;
    private static ExecutorService cachedPool = Executors.newCachedThreadPool();
    private static ExecutorService singlePool = Executors.newSingleThreadExecutor();
    private static Map cache = new ConcurrentHashMap<>();
    private Object lock = new Object();
    
    private ThreadPoolHelper() {}
    
    /**
     * Lazy creation is unsynchronized, so two threads may each build an instance.
     */
    public static ThreadPoolHelper getInstance() {
        if (instance == null) {
            instance = new ThreadPoolHelper();
        }
        return instance;
    }

    /**
     * Replaces the single-thread executor after shutdown so that submitTask can still accept work.
     */
    private void ensureSinglePool() {
        if (singlePool == null || singlePool.isShutdown() || singlePool.isTerminated()) {
            singlePool = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Runs the task on a new thread outside the pools and always returns null, so callers cannot
     * wait on or cancel it.
     */
    public Future startThread(final Runnable task) {
        (new PriorityThread(task)).start();
        return null;
    }

    /**
     * Tasks submitted here run one at a time, in submission order.
     */
    public Future submitTask(Runnable task) {
        ensureSinglePool();
        return singlePool.submit(task);
    }
}
