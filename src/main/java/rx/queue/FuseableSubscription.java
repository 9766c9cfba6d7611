package rx.queue;

import rx.subscription.Subscription;

/**
 * A {@link QueueSubscription} that is also a {@link Subscription}.
 * @param <T> the value type
 */
public interface FuseableSubscription<T> extends QueueSubscription<T>, Subscription {
    
}
