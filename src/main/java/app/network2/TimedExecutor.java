/*
 * Runs a task on the shared executor and blocks the calling worker thread for at most timeout
 * milliseconds waiting for its result.
 */
package app.network2;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 定时超时任务，超时后取消Future任务
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TimedExecutor {

    @WorkerThread
    @Nullable
    public static <T> T runWithTimeout(Callable<T> callable, long timeout) {
        Future<T> future = CommonEnv.getExecutors().getExecutorService().submit(callable);
        T t;
        try {
            t = future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            // A timeout, an interruption or an exception from the task all arrive here. The task
            // is cancelled with interruption and null is returned, which looks the same as a task
            // that returned null.
            future.cancel(true);
            t = null;
        }
        return t;
    }
}
