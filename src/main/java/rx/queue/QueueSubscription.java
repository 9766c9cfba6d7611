package rx.queue;

/**
 * A {@link SimpleQueue} that can negotiate a fusion mode.
 * 
 * @param <T> The value type
 */
public interface QueueSubscription<T> extends SimpleQueue<T> {

	/**
	 * Requests a fusion mode from this SimpleQueue.
	 * 
	 * @param mode
	 *            the mode requested by the other side
	 * @return the established mode
	 */
	int requestFusion(int mode);

}
