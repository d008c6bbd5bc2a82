package com.brirodor.emailfwd.utils;

import android.os.Process;

public class PriorityThread extends Thread {
    public PriorityThread(Runnable runnable) {
        super(runnable);
        // Sets the priority of the calling thread, not the new one, since it runs in the
        // constructor.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
