/*
 * Builds thread pools with a sizing policy per PoolType and links each pool to its TaskQueue, so
 * the queue holds a reference back to the executor that drains it.
 */
package com.dalveren.shpssdk.task;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ManagedThreadPool extends ThreadPoolExecutor {
  private static final int MAX_THREADS = 128;
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

  private ManagedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit,
                            TaskQueue workQueue, ThreadFactory threadFactory) {
    super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    // Hands the queue its owning pool once super has finished setting the pool up.
    workQueue.setExecutor(this);
  }

  @NonNull
  public static ManagedThreadPool create(PoolType type, int executorId, int group) {
    switch (type) {
      case SINGLE:
        return new ManagedThreadPool(1, 1, 0L, TimeUnit.MILLISECONDS,
            new TaskQueue(), new NamedThreadFactory(group, type));
      case IO:
        return new ManagedThreadPool(0, MAX_THREADS, 60L, TimeUnit.SECONDS,
            new TaskQueue(true), new NamedThreadFactory(group, type));
      case BOUNDED:
        // With 4 processors, BOUNDED keeps 5 core threads and may grow to 9, while CPU below is
        // fixed at 9.
        return new ManagedThreadPool(CPU_COUNT + 1, CPU_COUNT * 2 + 1, 30L, TimeUnit.SECONDS,
            new TaskQueue(true), new NamedThreadFactory(group, type));
      case CPU:
        return new ManagedThreadPool(CPU_COUNT * 2 + 1, CPU_COUNT * 2 + 1, 30L, TimeUnit.SECONDS,
            new TaskQueue(), new NamedThreadFactory(group, type));
      // Any other type, ID included, gets a fixed pool of executorId threads; an executorId of 0
      // or less makes ThreadPoolExecutor throw IllegalArgumentException.
      default:
        return new ManagedThreadPool(executorId, executorId, 0L, TimeUnit.MILLISECONDS,
            new TaskQueue(true), new NamedThreadFactory(group, type));
    }
  }
}
