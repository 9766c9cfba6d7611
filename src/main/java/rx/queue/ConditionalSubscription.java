package rx.queue;

import io.reactivex.disposables.Disposable;

/**
 * A {@link QueueSubscription} that is also a {@link ConditionalSink}.
 * @param <T> the value type
 */
public interface ConditionalSubscription<T> extends QueueSubscription<T>, Disposable {

}
