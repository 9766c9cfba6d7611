package com.dalveren.shpssdk.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskQueue extends LinkedBlockingQueue {
    private ManagedThreadPool executor;
    private boolean limitToPoolSize;

    public TaskQueue() {

    }

    public TaskQueue(boolean limitToPoolSize) {
        this.limitToPoolSize = limitToPoolSize;
    }

    @Override
    public boolean offer(Object o) {
        return tryEnqueue((Runnable) o);
    }


    public void setExecutor(ManagedThreadPool executor) {
        this.executor = executor;
    }

    /**
     * With the limit on, this refuses while the pool is below its maximum, so the executor adds a
     * thread instead of queueing. Tasks are queued only at the maximum pool size or when no
     * executor is set.
     */
    public boolean tryEnqueue(Runnable o) {
        if (limitToPoolSize) {
            ThreadPoolExecutor executor = this.executor;
            if (executor != null && executor.getPoolSize() < executor.getMaximumPoolSize()) {
                return false;
            }
        }

        return super.offer(o);
    }
}
