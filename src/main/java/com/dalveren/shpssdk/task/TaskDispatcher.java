/*
 * Routes task bodies to executors and times their runs. Each submitted body is wrapped in a
 * ManagedTask, added to a shared pending queue, and sent to an executor chosen from one registered
 * for its type, the default executor, or a cached ManagedThreadPool. Delayed and periodic runs go
 * through one scheduler thread, which passes the task on only while it is still pending, so
 * drainQueue also stops later scheduled runs. One instance is shared through the holder class.
 */
package com.dalveren.shpssdk.task;

import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {

  public static final String TAG = "vvvwuvwvv";
  /**
   * Single thread used only to time delayed and periodic hand-offs; the task bodies themselves run
   * on the chosen executor.
   */
  private final ScheduledExecutorService scheduler;
  /**
   * Maps pool type, then maxThreads, to the cached pool.
   */
  private final Map<PoolType, Map<Integer, ManagedThreadPool>> poolCache;
  private final Queue<ManagedTask> pendingTasks;
  private final Map<Integer, Executor> idExecutors;
  private Executor defaultExecutor;
  private Executor cpuExecutor;
  private Executor cachedExecutor;
  private Executor boundedExecutor;
  private Executor singleExecutor;

  private TaskDispatcher() {
    scheduler = Executors.newScheduledThreadPool(1);
    poolCache = new ConcurrentHashMap<>();
    pendingTasks = new ConcurrentLinkedQueue<>();
    idExecutors = new ConcurrentHashMap<>();
  }

  public static TaskDispatcher getInstance() {
    return TaskDispatcher.SingletonHolder.getInstance();
  }

  // Only runs the task if it is still queued, i.e. it was not drained in the meantime.
  private void runPeriodic(ManagedTask task, Executor executor) {
    if (!pendingTasks.contains(task)) {
      return;
    }
    executor.execute(task);
  }

  // Only runs the task if it is still queued, i.e. it was not drained in the meantime.
  private void runDelayed(ManagedTask task, Executor executor) {
    if (!pendingTasks.contains(task)) {
      return;
    }
    executor.execute(task);
  }

  public void setDefaultExecutor(Executor executor) {
    defaultExecutor = executor;
  }

  public void setCpuExecutor(Executor executor) {
    cpuExecutor = executor;
  }

  public Queue<ManagedTask> getQueue() {
    return pendingTasks;
  }

  /**
   * Reports BOUNDED only once setBoundedExecutor has stored an executor; otherwise returns null.
   */
  public PoolType resolveThreadType() {
    if (boundedExecutor != null) {
      return PoolType.BOUNDED;
    }

    return null;
  }

  @NonNull
  public ManagedThreadPool getPool(PoolType type, int executorId) {
    // The pool-size key is fixed at 5, the same value that submit and submitPeriodic pass.
    return obtainPool(type, executorId, 5);
  }

  public void drainQueue() {
    try {
      // Polls until the queue is empty and cancels each task; any Throwable ends the loop and is
      // dropped, leaving the later tasks queued.
      while (!pendingTasks.isEmpty()) {
        ManagedTask task = pendingTasks.poll();
        if (task != null) {
          task.cancel();
        }
      }
    } catch (Throwable ignored) {
    }
  }

  public void setBoundedExecutor(Executor executor) {
    boundedExecutor = executor;
  }

  public <T> void submit(PoolType type, @NonNull TaskCallbacks.TaskBody<T> task) {
    // Runs immediately with no callbacks, maxThreads 5 and executorId 0, so type ID uses the
    // executor registered under 0, if there is one.
    submitTask(type, task, 0, 5, 0, 0, null, null, null, null, null);
  }

  public void setSerialExecutor(Executor executor) {
    singleExecutor = executor;
  }

  public <T> void submitTask(
      PoolType type,
      @NonNull TaskCallbacks.TaskBody<T> task,
      int executorId,
      @IntRange(from = 1, to = 10) int maxThreads,
      long initialDelay,
      long period,
      TimeUnit timeUnit,
      TaskCallbacks.StartCallback startCallback,
      TaskCallbacks.ResultCallback<T> resultCallback,
      TaskCallbacks.CompleteCallback completeCallback,
      TaskCallbacks.ErrorCallback errorCallback) {

    ManagedTask<T> future = new ManagedTask<>();
    future
        .setTaskBody(task)
        .setStartCallback(startCallback)
        .setErrorCallback(errorCallback)
        .setFinishCallback(completeCallback)
        .setResultCallback(resultCallback);

    // Executor choice falls through in order: the type-specific executor, then defaultExecutor,
    // then a cached pool. For example, IO with neither setIoExecutor nor setDefaultExecutor called
    // gets obtainPool(IO, executorId, maxThreads).
    Executor currentExecutor = null;
    try {
      switch (type) {
        case CPU:
          currentExecutor = cpuExecutor;
          break;
        case IO:
          currentExecutor = cachedExecutor;
          break;
        case BOUNDED:
          currentExecutor = boundedExecutor;
          break;
        case SINGLE:
          currentExecutor = singleExecutor;
          break;
        case ID:
          currentExecutor = idExecutors.get(executorId);
          break;
        default:
          break;
      }
      if (currentExecutor == null) {
        currentExecutor = defaultExecutor;
      }
      if (currentExecutor == null) {
        currentExecutor = obtainPool(type, executorId, maxThreads);
      }
      // Queues the task so that delayed and periodic runs can later check it is still pending.
      if (pendingTasks.contains(future)) {
        Log.e(TAG, HexXorCodec.decodeXorHex("031E10570216051C57161A071217130F5715121F1B1056120E121402021013", "wvuwvwvww"));
      } else {
        pendingTasks.add(future);
      }
    } catch (final Throwable ignored) {
    }

    // Repeats the pool fallback in case the catch dropped a Throwable before an executor was
    // picked.
    currentExecutor = currentExecutor == null ? obtainPool(type, executorId, maxThreads) : currentExecutor;

    if (period == 0 && initialDelay == 0) {
      currentExecutor.execute(future);
    } else if (period == 0) {
      future.setReusable(false);
      Executor finalCurrentExecutor = currentExecutor;
      // One-shot delay; timeUnit must be non-null here, or the scheduler throws
      // NullPointerException.
      scheduler.schedule(
          () -> runDelayed(future, finalCurrentExecutor), initialDelay, timeUnit);
    } else {
      future.setReusable(true);
      Executor finalCurrentExecutor1 = currentExecutor;
      // Fixed-rate schedule with the first run after initialDelay; the returned ScheduledFuture is
      // stored on the task.
      future.setTimeoutFuture(
          scheduler.scheduleAtFixedRate(
              () -> runPeriodic(future, finalCurrentExecutor1), initialDelay, period, timeUnit));
    }
  }

  public void registerExecutor(Executor executor, int id) {
    // A later call with the same id replaces the earlier executor.
    idExecutors.put(id, executor);
  }

  public void setIoExecutor(Executor executor) {
    cachedExecutor = executor;
  }

  @NonNull
  public ManagedThreadPool getDefaultPool(PoolType poolType) {
    // For type ID this asks for a pool of 0 threads, so the call throws IllegalArgumentException.
    return getPool(poolType, 0);
  }

  // Pools are cached per type and keyed by maxThreads; shut down pools are replaced.
  @NonNull
  public ManagedThreadPool obtainPool(PoolType type, int executorId, int maxThreads) {
    // executorId is not part of the key, so for type ID the first executorId seen for a given
    // maxThreads fixes that pool's size until it is shut down. compute runs atomically per key, so
    // concurrent callers get one pool.
    Map<Integer, ManagedThreadPool> map = poolCache.computeIfAbsent(type, k -> new ConcurrentHashMap<>());
    ManagedThreadPool pool;
    if (map == null) {
      map = new ConcurrentHashMap<>();
      pool = ManagedThreadPool.create(type, executorId, maxThreads);
      map.put(maxThreads, pool);
      poolCache.put(type, map);
    } else {
      pool = map.compute(maxThreads, (k, p) -> p == null || p.isShutdown()
          ? ManagedThreadPool.create(type, executorId, maxThreads) : p);
    }
    return pool == null ? ManagedThreadPool.create(type, executorId, maxThreads) : pool;
  }

  public <T> void submitPeriodic(
      PoolType type, @NonNull TaskCallbacks.TaskBody<T> task, long initDelay, long period, @NonNull TimeUnit timeUnit) {
    submitTask(type, task, 0, 5, initDelay, period, timeUnit, null, null, null, null);
  }

  public static final class SingletonHolder {

    /**
     * Built when the holder class is first initialized, on the first getInstance call; the JVM
     * runs class initialization only once.
     */
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private SingletonHolder() {
    }

    public static TaskDispatcher getInstance() {
      return TaskDispatcher.SingletonHolder.INSTANCE;
    }
  }
}
