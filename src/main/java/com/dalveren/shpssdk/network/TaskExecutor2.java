/*
 * Runs submitted tasks on a thread pool with three core threads and an unbounded FIFO queue.
 */
package com.dalveren.shpssdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor2 {
    private final ExecutorService executor;

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public TaskExecutor2() {
        // Because the queue never fills, tasks wait once three threads are busy rather than
        // starting more.
        executor = new ThreadPoolExecutor(3, 10,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
}
