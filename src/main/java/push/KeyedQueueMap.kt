/*
 * Keeps one concurrent queue per key, which queueFor creates on first access.
 */
package push

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class KeyedQueueMap<K, V : Any> {
    @JvmField
    var map = hashMapOf<K, ConcurrentLinkedQueue<V>>()

    fun queueFor(key: K): Queue<V> {
        return map[key] ?: ConcurrentLinkedQueue<V>().also { map[key] = it }
    }

    fun addUnique(key: K, processor: V) {
        val queue = queueFor(key)
        // The membership check uses equals, so equal values are queued only once per key.
        if (!queue.contains(processor)) {
            queue.add(processor)
        }
    }
}
