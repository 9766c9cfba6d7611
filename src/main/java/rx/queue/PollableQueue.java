package rx.queue;

/**
 * A {@link SimpleQueue} whose poll() declares no checked exception.
 * @param <T> the value type
 */
public interface PollableQueue<T> extends SimpleQueue<T> {

    /**
     * Returns the next element.
     * @return the next element
     */
    T poll();
}
