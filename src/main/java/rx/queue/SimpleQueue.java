package rx.queue;

/**
 * A simplified queue interface.
 * 
 * @param <T> The value type
 */
public interface SimpleQueue<T> {

	/**
	 * Clear the queue.
	 */
	void clear();

	/**
	 * Returns true if the queue is empty.
	 * @return true if the queue is empty
	 */
	boolean isEmpty();

	/**
	 * Offers a single element to the queue.
	 *
	 * @param value
	 *            the value to exchange
	 * @return true if the queue accepted the value
	 */
	boolean offer(T value);

	/**
	 * Retrieves an element from the queue.
	 *
	 * @return the element
	 * @throws Exception
	 *             if polling fails
	 */
	T poll() throws Exception;

}
