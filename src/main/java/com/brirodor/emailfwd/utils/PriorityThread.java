package com.brirodor.emailfwd.utils;

import android.os.Process;

public class PriorityThread extends Thread {
    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        // Sets the priority of the new thread, since run() executes on it.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
