package com.dalveren.shpssdk.device;

import com.dalveren.shpssdk.task.PoolType;
import com.dalveren.shpssdk.task.TaskDispatcher;
import com.dalveren.threadpool.ThreadPoolType;

import java.util.concurrent.TimeUnit;

import threadpool.Store;

/**
 * Runs tasks on the shared thread pool when it is present, otherwise on the internal dispatcher.
 */
public class TaskScheduler {

    private static volatile TaskScheduler sInstance;

    private boolean supportThreadPool;

    /**
     * Any Throwable is caught so that an absent pool library, not just a runtime error, falls back
     * to the internal dispatcher.
     */
    private TaskScheduler() {
        try {
            //判断线程池是否可用
            Store.getInstance();
            supportThreadPool = true;
        } catch (Throwable tr) {
            //线程池不可用时，只走内部调度逻辑
            supportThreadPool = false;
        }
    }

    public static boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    /**
     * Negative delays are clamped to 0. True means the task was handed off, not that it ran. Null
     * tasks and submission errors return false.
     */
    public static boolean postDelayed(Runnable runnable, long delayMills) {
        if (runnable == null) {
            return false;
        }
        try {
            boolean supportThreadPool = getInstance().supportThreadPool;
            if (supportThreadPool) {
                // 将任务 runnable 包装成 Callable，递交至线程池执行,用户不关注执行结果
                Store.getInstance().schedule(ThreadPoolType.CPU, () -> {
                    runnable.run();
                    return null;
                }, Math.max(delayMills, 0), 0, TimeUnit.MILLISECONDS);
            } else {
                // 线程池不可用时交给内部调度器执行
                PoolType type = TaskDispatcher.getInstance().resolveThreadType();
                // When the dispatcher cannot resolve a thread type, the task goes to
                // PoolType.DEFAULT.
                if (type != null) {
                    TaskDispatcher.getInstance().submitPeriodic(type, () -> {
                        runnable.run();
                        return null;
                    }, Math.max(delayMills, 0), 0, TimeUnit.MILLISECONDS);
                } else {
                    TaskDispatcher.getInstance().submitPeriodic(PoolType.DEFAULT, () -> {
                        runnable.run();
                        return null;
                    }, Math.max(delayMills, 0), 0, TimeUnit.MILLISECONDS);
                }
            }
        } catch (Throwable tr) {
            Logger2.logWarning(tr);
            return false;
        }
        return true;
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static TaskScheduler getInstance() {
        if (sInstance == null) {
            synchronized (TaskScheduler.class) {
                if (sInstance == null) {
                    sInstance = new TaskScheduler();
                }
            }
        }
        return sInstance;
    }

}
