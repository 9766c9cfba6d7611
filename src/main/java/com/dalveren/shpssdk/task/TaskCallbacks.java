/*
 * Groups the hooks a task uses: the body that computes a T and may be interrupted, plus start,
 * result, error and completion callbacks.
 */
package com.dalveren.shpssdk.task;

public class TaskCallbacks<T> {

  public interface TaskBody<T> {

    T onDoTask() throws InterruptedException;
  }

  public interface StartCallback {

    void onStart();
  }

  public interface ResultCallback<T> {

    void onResult(T result);
  }

  public interface ErrorCallback {

    void onError(Throwable e);
  }

  public interface CompleteCallback {

    void onComplete();
  }
}
