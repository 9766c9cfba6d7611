/*
 * Collects a task body, its callbacks, a pool type and optional timing through chained setters,
 * then hands everything to the TaskDispatcher singleton on submit. Only submit checks anything;
 * the setters store values as given.
 */
package com.dalveren.shpssdk.task;

import androidx.annotation.IntRange;

import java.util.concurrent.TimeUnit;

public class TaskBuilder<T> {

  private TaskCallbacks.StartCallback startCallback;
  private TaskCallbacks.ResultCallback<T> resultCallback;
  private PoolType threadType;
  private TaskCallbacks.ErrorCallback errorCallback;
  private TaskCallbacks.CompleteCallback completeCallback;
  private TimeUnit timeUnit;
  private int maxThreads;
  private int executorId;
  private long initialDelay;
  private long period;
  private TaskCallbacks.TaskBody<T> task;

  public TaskBuilder() {
    // Five is the pool-size key used when setMaxThreads is never called; the 1 to 10 range on that
    // setter is an annotation and is not checked here.
    maxThreads = 5;
    initialDelay = 0;
    period = 0;
  }

  public TaskBuilder<T> setResultCallback(TaskCallbacks.ResultCallback<T> resultCallback) {
    this.resultCallback = resultCallback;
    return this;
  }

  public TaskBuilder<T> setStartCallback(TaskCallbacks.StartCallback startCallback) {
    this.startCallback = startCallback;
    return this;
  }

  public TaskBuilder<T> setCompleteCallback(TaskCallbacks.CompleteCallback completeCallback) {
    this.completeCallback = completeCallback;
    return this;
  }

  /**
   * Returns silently and submits nothing when a required part is missing; no error callback is
   * called for these cases.
   */
  public void submit() {
    if (threadType == null) {
      return;
    }
    if (task == null) {
      return;
    }
    // ID pools need a positive executorId, since it selects a registered executor and sizes the
    // fallback pool.
    if (executorId <= 0 && threadType == PoolType.ID) {
      return;
    }
    // A timing value without a unit is refused: setInitialDelay(100) with no setTimeUnit submits
    // nothing, while a delay and period of 0 run the task at once.
    if (timeUnit == null && (initialDelay != 0 || period != 0)) {
      return;
    }
    TaskDispatcher.getInstance().submitTask(threadType, task, executorId, maxThreads, initialDelay, period, timeUnit,
        startCallback, resultCallback, completeCallback, errorCallback);
  }

  public TaskBuilder<T> setInitialDelay(long initialDelay) {
    this.initialDelay = initialDelay;
    return this;
  }

  public TaskBuilder<T> setThreadType(final PoolType threadType) {
    this.threadType = threadType;
    return this;
  }

  public TaskBuilder<T> setErrorCallback(TaskCallbacks.ErrorCallback errorCallback) {
    this.errorCallback = errorCallback;
    return this;
  }

  public TaskBuilder<T> setTimeUnit(TimeUnit timeUnit) {
    this.timeUnit = timeUnit;
    return this;
  }

  public TaskBuilder<T> setExecutorId(int executorId) {
    this.executorId = executorId;
    return this;
  }

  public TaskBuilder<T> setPeriod(long period) {
    this.period = period;
    return this;
  }

  public TaskBuilder<T> setMaxThreads(@IntRange(from = 1, to = 10) int maxThreads) {
    this.maxThreads = maxThreads;
    return this;
  }

  public TaskBuilder<T> setTask(TaskCallbacks.TaskBody<T> task) {
    this.task = task;
    return this;
  }
}
