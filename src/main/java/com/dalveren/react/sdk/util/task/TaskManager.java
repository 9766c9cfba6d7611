/*
 * Dispatches Runnables to three lazily created handlers: the main looper for UI work, a
 * "light-thread" worker and a minimum-priority "heavy-thread" worker. Each post method drops a
 * null runnable, calls assertInit for its type, then posts immediately, after a delay in
 * milliseconds or, for the UI, at the front of the queue. runOnUIThread runs inline when the
 * caller is already on the main thread.
 */
package com.dalveren.react.sdk.util.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskManager {
  private static Handler mUiHandler;
  private static Handler mLightHandler;
  private static Handler mHeavyHandler;

  public final static int UI = 0;
  public final static int LIGHT = 1;
  public final static int HEAVY = 2;

  /**
   * Source-only marker for int parameters meant to take UI, LIGHT or HEAVY; it declares no allowed
   * values, so other ints still compile.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {

  }

  /**
   * Synchronized so concurrent first calls create at most one handler per type; a type whose
   * handler already exists, or any other int, changes nothing.
   */
  private static synchronized void assertInit(@Type int type) {
    if (type == UI && mUiHandler == null) {
      mUiHandler = new Handler(Looper.getMainLooper());
    } else if (type == LIGHT && mLightHandler == null) {
      mLightHandler = new WorkHandlerThread("light-thread").getHandler();
    } else if (type == HEAVY && mHeavyHandler == null) {
      WorkHandlerThread thread = new WorkHandlerThread("heavy-thread");
      // Low priority keeps heavy work from competing with the light thread and the UI.
      thread.setPriority(Thread.MIN_PRIORITY);
      mHeavyHandler = thread.getHandler();
    }
  }

  /**
   * Returns the handler for UI, LIGHT or HEAVY, creating it on first use, and null for any other
   * value such as 3.
   */
  public static Handler getHandler(@Type int type) {
    if (type == UI) {
      assertInit(UI);
      return mUiHandler;
    }
    if (type == LIGHT) {
      assertInit(LIGHT);
      return mLightHandler;
    }
    if (type == HEAVY) {
      assertInit(HEAVY);
      return mHeavyHandler;
    }

    return null;
  }

  @AnyThread
  public static void postAtFrontOfUIThread(@NonNull Runnable runnable) {
    if (runnable == null) {
      return;
    }
    assertInit(UI);
    // Runs ahead of messages already queued on the main thread.
    mUiHandler.postAtFrontOfQueue(runnable);
  }

  @AnyThread
  public static void postDelayedOnHeavyThread(@NonNull Runnable runnable, long delayMilliSeconds) {
    if (runnable == null) {
      return;
    }
    assertInit(HEAVY);
    mHeavyHandler.postDelayed(runnable, delayMilliSeconds);
  }

  @AnyThread
  public static void postDelayedOnLightThread(@NonNull Runnable runnable, long delayMilliSeconds) {
    if (runnable == null) {
      return;
    }
    assertInit(LIGHT);
    mLightHandler.postDelayed(runnable, delayMilliSeconds);
  }

  @AnyThread
  public static void postDelayedOnUIThread(@NonNull Runnable runnable, long delayMilliSeconds) {
    if (runnable == null) {
      return;
    }
    assertInit(UI);
    mUiHandler.postDelayed(runnable, delayMilliSeconds);
  }

  @AnyThread
  public static void postOnHeavyThread(@NonNull Runnable runnable) {
    if (runnable == null) {
      return;
    }
    assertInit(HEAVY);
    mHeavyHandler.post(runnable);
  }

  @AnyThread
  public static void postOnLightThread(@NonNull Runnable runnable) {
    if (runnable == null) {
      return;
    }
    assertInit(LIGHT);
    mLightHandler.post(runnable);
  }

  @AnyThread
  public static void postOnUIThread(@NonNull Runnable runnable) {
    if (runnable == null) {
      return;
    }
    assertInit(UI);
    mUiHandler.post(runnable);
  }

  @AnyThread
  public static void runOnUIThread(@NonNull Runnable runnable) {
    if (runnable == null) {
      return;
    }

    // On the main thread the runnable runs synchronously before this method returns; from any
    // other thread it is only queued, so it runs after the caller moves on.
    if (isRunOnUIThread()) {
      runnable.run();
    } else {
      assertInit(UI);
      mUiHandler.post(runnable);
    }
  }

  private static boolean isRunOnUIThread() {
    // Compares the current thread with the main looper's thread.
    return Thread.currentThread() == Looper.getMainLooper().getThread();
  }
}
