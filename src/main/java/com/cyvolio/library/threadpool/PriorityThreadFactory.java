/*
 * Creates named threads for a thread pool, numbered prefix-0, prefix-1 and onward by an atomic
 * counter.
 */
package com.cyvolio.library.threadpool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;
    private final String namePrefix;
    private final AtomicInteger counter = new AtomicInteger();

    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + "-" + counter.getAndIncrement()) {
            @Override
            public void run() {
                // Process.setThreadPriority with one argument affects the calling thread, so it
                // must run here on the new thread rather than in newThread.
                Process.setThreadPriority(priority);
                super.run();
            }
        };
        return thread;
    }
}
