package rx.queue;

import org.reactivestreams.Subscription;

/**
 * A {@link QueueSubscription} that is also a {@link Subscription}.
 * @param <T> the value type
 */
public interface FuseableSubscription<T> extends QueueSubscription<T>, Subscription {
    
}
