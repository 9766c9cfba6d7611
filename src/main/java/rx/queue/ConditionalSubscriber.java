package rx.queue;

import org.reactivestreams.Subscriber;

/**
 * A {@link Subscriber} that can report whether it consumed a value.
 *
 * @param <T> the value type
 */
public interface ConditionalSubscriber<T> extends Subscriber<T> {
    /**
     * Tries to consume the value.
     * @param value the value to consume
     * @return whether the value was consumed
     */
    boolean tryOnNext(T value);
}
