package com.dalveren.shpssdk.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.Queue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task lifecycle: IDLE to RUNNING, then SUCCESS or FAILED. cancel() moves IDLE or RUNNING to
 * INTERRUPTING, and an InterruptedException then moves it to INTERRUPTED. Result, error and
 * interrupt callbacks run on the main looper.
 */
class ManagedTask<T> implements Runnable {
    private static final String TAG = ManagedTask.class.getSimpleName();
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_INTERRUPTING = 2;
    private static final int STATE_INTERRUPTED = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_SUCCESS = 5;

    private AtomicInteger state;
    private Thread workerThread;
    private TaskCallbacks.StartCallback startCallback;
    private TaskCallbacks.TaskBody<T> taskBody;
    private TaskCallbacks.CompleteCallback finishCallback;
    private TaskCallbacks.ResultCallback<T> resultCallback;
    private TaskCallbacks.ErrorCallback errorCallback;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private ScheduledFuture timeoutFuture;
    private boolean reusable = false;

    public ManagedTask() {
        state = new AtomicInteger(STATE_IDLE);
    }

    /**
     * Already on the main thread this runs inline. Otherwise it is posted, so it runs after the
     * caller returns.
     */
    private static void postToMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    private void onError(Throwable t) {
        if (errorCallback != null) {
            errorCallback.onError(t);
        }

        finish();
    }

    /**
     * A reusable task is not finished here, so it stays queued and keeps its timeout.
     */
    private void onSuccess(T t) {
        if (resultCallback != null) {
            resultCallback.onResult(t);
        }

        if (!reusable) {
            finish();
        }
    }

    private void onInterrupted() {
        if (startCallback != null) {
            startCallback.onStart();
        }
        finish();
    }

    @Override
    public void run() {
        Runnable callback;
        try {
            workerThread = Thread.currentThread();
            boolean statusSet = state.compareAndSet(STATE_IDLE, STATE_RUNNING);

            // The first run must win IDLE to RUNNING. A reusable task may run again while still
            // RUNNING. A task cancelled before start or already finished only finishes and never
            // runs its body.
            if (!statusSet && !(reusable && state.get() == STATE_RUNNING)) {
                finish();
                return;
            }

            if (taskBody == null) {
                state.compareAndSet(STATE_RUNNING, STATE_FAILED);
                finish();
                return;
            }

            T result = taskBody.onDoTask();
            // A reusable task stays RUNNING between runs. If cancel() changed the state during the
            // body, the result is dropped.
            if (reusable) {
                if (state.get() != STATE_RUNNING) {
                    finish();
                    return;
                }
            } else if (!state.compareAndSet(STATE_RUNNING, STATE_SUCCESS)) {
                finish();
                return;
            }

            callback = () -> ManagedTask.this.onSuccess(result);
        } catch (InterruptedException e) {
            // Only an interrupt that comes from cancel() reaches INTERRUPTED. Any other interrupt
            // leaves the state as it was.
            state.compareAndSet(STATE_INTERRUPTING, STATE_INTERRUPTED);
            callback = ManagedTask.this::onInterrupted;
        } catch (Throwable t) {
            state.compareAndSet(STATE_RUNNING, STATE_FAILED);
            callback = () -> ManagedTask.this.onError(t);
        }

        // Each path that gets here delivers exactly one callback. The early returns above finish
        // on the worker thread instead.
        postToMain(callback);

    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public boolean cancel() {
        // This succeeds only from IDLE or RUNNING. A second cancel, or a cancel after success or
        // failure, returns false.
        if (state.compareAndSet(STATE_IDLE, STATE_INTERRUPTING) || state.compareAndSet(STATE_RUNNING, STATE_INTERRUPTING)) {
            // a task cancelled before it started has no worker thread yet
            if (workerThread != null) {
                workerThread.interrupt();
            }
            return true;
        } else {
            Log.e(TAG, HexXorCodec.decodeXorHex("14161B1918035715161914101B57031F13570316061C", "wwuwwwwvw"));
            return false;
        }
    }

    public ManagedTask<T> setStartCallback(TaskCallbacks.StartCallback callback) {
        startCallback = callback;
        return this;
    }


    public ManagedTask<T> setTaskBody(TaskCallbacks.TaskBody<T> callback) {
        taskBody = callback;
        return this;
    }

    public ManagedTask<T> setResultCallback(TaskCallbacks.ResultCallback<T> callback) {
        resultCallback = callback;
        return this;
    }

    public ManagedTask<T> setErrorCallback(TaskCallbacks.ErrorCallback callback) {
        errorCallback = callback;
        return this;
    }

    public ManagedTask<T> setFinishCallback(TaskCallbacks.CompleteCallback callback) {
        finishCallback = callback;
        return this;
    }

    /**
     * Order: leave the dispatcher queue, cancel the timeout, then notify. Any throwable is logged,
     * so finish() never throws.
     */
    @CallSuper
    public void finish() {
        try {
            Queue<ManagedTask> list = TaskDispatcher.getInstance().getQueue();
            if (list != null) {
                list.remove(this);
            }

            if (timeoutFuture != null) {
                // Passing true interrupts the timeout task if it is already running.
                timeoutFuture.cancel(true);
            }

            timeoutFuture = null;

            if (finishCallback != null) {
                finishCallback.onComplete();
            }

        } catch (Throwable t) {
            Log.e(TAG, HexXorCodec.decodeXorHex("111C181E051D1C1B10570117041D55101B1418001803130706551205071905564F55", "wuvwvuuuw") + t.toString());
        }
    }

    public void setTimeoutFuture(ScheduledFuture timeoutFuture) {
        this.timeoutFuture = timeoutFuture;
    }
}
