package rx.queue;

import rx.sink.ConditionalSink;

/**
 * A {@link QueueSubscription} that is also a {@link ConditionalSink}.
 * @param <T> the value type
 */
public interface ConditionalSubscription<T> extends QueueSubscription<T>, ConditionalSink {

}
