/*
 * Base for ConditionalSubscription types in which offer always throws
 * UnsupportedOperationException; subclasses supply the other methods.
 */
package app.rx;

import rx.queue.ConditionalSubscription;

public abstract class RejectingQueue<T> implements ConditionalSubscription<T> {
    @Override
    public final boolean offer(T o) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
