package threadpool;

import com.dalveren.threadpool.ThreadPoolType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's shared pools for delayed and repeated work, one per pool type. */
public final class Store {
    private static final Store INSTANCE = new Store();

    private final Map<ThreadPoolType, ScheduledExecutorService> pools = new EnumMap<>(ThreadPoolType.class);

    private Store() {
    }

    public static Store getInstance() {
        return INSTANCE;
    }

    private synchronized ScheduledExecutorService pool(ThreadPoolType type) {
        ScheduledExecutorService pool = pools.get(type);
        if (pool == null) {
            int size = type == ThreadPoolType.Single ? 1 : Math.max(2, Runtime.getRuntime().availableProcessors());
            AtomicInteger count = new AtomicInteger();
            pool = Executors.newScheduledThreadPool(size, r -> {
                Thread t = new Thread(r, "store-" + type.name().toLowerCase() + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            pools.put(type, pool);
        }
        return pool;
    }

    /** Runs the task after delay, then every period when period > 0. */
    public <T> ScheduledFuture<?> schedule(ThreadPoolType type, Callable<T> task, long delay, long period, TimeUnit unit) {
        if (period > 0) {
            return pool(type).scheduleAtFixedRate(() -> {
                try {
                    task.call();
                } catch (Exception ignored) {
                }
            }, delay, period, unit);
        }
        return pool(type).schedule(task, delay, unit);
    }
}
