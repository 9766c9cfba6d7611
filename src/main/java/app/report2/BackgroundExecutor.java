/*
 * Holds one lazily created, process-wide fixed pool of two threads. Runnables passed to execute
 * wait in its queue whenever two tasks are already running.
 */
package app.report2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行器
 *
 */
public class BackgroundExecutor {

    public volatile static BackgroundExecutor instance;

    public ExecutorService executor;

    public BackgroundExecutor() {
        executor = Executors.newFixedThreadPool(2);
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            // The second null check under the class lock stops two threads that both saw null from
            // each creating a pool.
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }

        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Executor getExecutor() {
        return executor;
    }

}
