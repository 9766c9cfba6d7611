package rx.queue;

import java.util.concurrent.Callable;

/**
 * A callable whose call() declares no checked exception.
 *
 * @param <T> the value type
 */
public interface ValueCallable<T> extends Callable<T> {
    /**
     * Narrowing the throws clause lets callers invoke call() without catching Exception.
     */
    @Override
    T call();
}
