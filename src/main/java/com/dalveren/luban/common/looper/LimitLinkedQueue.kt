/*
 * Keeps a lock-guarded singly linked FIFO of time-stamped, recyclable items, bounded both by item
 * count and by the time span between oldest and newest. add appends under the lock, and enqueue
 * then trims the oldest nodes. Each removal notifies the optional delete listener and then
 * recycles the element. dump copies the current elements in order, and clear empties the list.
 * Errors are logged and reported through a module found by getLuBanModule rather than thrown to
 * callers.
 */
package com.dalveren.luban.common.looper

import common2.CompareTimeProvider
import common2.Recyclable
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import appstate.AppContextHolder
import app.spear.SpearServiceRegistry
import java.util.concurrent.locks.ReentrantLock

internal class LimitLinkedQueue<T> constructor(
    private val capacity: Long,
    private val maxDuration: Long,
    private val deleteListener: DeleteListener<T>? = null
) where T : CompareTimeProvider, T : Recyclable {

    /**
     * Written only under the lock, but read without it by getSize.
     */
    @Volatile
    private var size = 0L

    val lock by lazy { ReentrantLock() }

    var head: Node<T>? = null

    var tail: Node<T>? = null

    interface DeleteListener<DT : CompareTimeProvider> {
        fun onDelete(any: DT?)
    }

    class Node<NT>(val element: NT, var next: Node<NT>? = null)

    private fun enqueue(node: Node<T>) {
        size++
        if (head == null) {
            head = node
            tail = node
        } else {
            tail?.next = node
            tail = node
            // Trimming runs only when the list already held a node, so the very first item added
            // is never trimmed.
            trim()
        }
    }

    // Drops the oldest nodes until both the capacity and the time span between head and tail fit.
    private fun trim() {
        // With capacity 3, a fourth add makes size 4, and one head removal brings it back to 3.
        while (head != null && size > capacity) {
            removeHead()
        }
        var tailTime = tail?.element?.compareTime
        var headTime = head?.element?.compareTime
        // With maxDuration 100 and times 0, 50 and 150, the span of 150 drops node 0, leaving a
        // span of 100, which stops the loop.
        while (tailTime != null && headTime != null && tailTime - headTime > maxDuration) {
            removeHead()
            tailTime = tail?.element?.compareTime
            headTime = head?.element?.compareTime
        }
    }

    fun clear() {
        try {
            lock.lock()
            // Every removed element passes through the listener and recycle, just as in trimming.
            while (head != null) {
                removeHead()
            }
            tail = null
            size = 0L
        } catch (t: Throwable) {
            LLog.e(TAG, "clear List failed!")
            getLuBanModule<NonFatalModuleApi>()?.report(t)
        } finally {
            lock.unlock()
        }
    }

    private fun removeHead() {
        val head = this.head ?: return
        this.head = head.next
        // The listener receives the element before recycle is called on it.
        deleteListener?.onDelete(head.element)
        head.element.recycle()
        head.next = null
        size--
    }

    fun getSize(): Long {
        return size
    }

    fun dump(): List<T> {
        val result = mutableListOf<T>()
        try {
            lock.lock()
            var h = head
            // The size snapshot caps the walk at the counted number of nodes.
            val mySize = size
            var i = 0
            while (h != null && i < mySize) {
                result.add(h.element)
                h = h.next
                i++
            }
        } catch (t: Throwable) {
            LLog.e(TAG, "dump List failed!")
            getLuBanModule<NonFatalModuleApi>()?.report(t)
        } finally {
            lock.unlock()
        }
        return result
    }

    fun add(item: T) {
        try {
            lock.lock()
            enqueue(Node(item))
        } catch (t: Throwable) {
            LLog.w(TAG, "err: ${t.message}")
            getLuBanModule<NonFatalModuleApi>()?.report(t)
        } finally {
            lock.unlock()
        }
    }

    companion object {
        const val TAG = "LimitLinkedQueue"
    }
}

// Looks the module up through the spear loader first, then through the registered factories.
private inline fun <reified M : Any> getLuBanModule(): M? {
    // Exceptions from the loader become null, so the factory fallback still runs.
    var module: Any? = try {
        SpearServiceLoader.getService(M::class.java)
    } catch (e: Throwable) {
        null
    }
    if (module == null) {
        // With defaultFlag set, a missing or wrong-typed factory result throws; otherwise any
        // failure yields null.
        if (AppContextHolder.defaultFlag) {
            module = SpearServiceRegistry.factories[M::class.java]?.invoke() as? M
                ?: throw RuntimeException(
                    "get " + M::class.java.name +
                        " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            module = try {
                SpearServiceRegistry.factories[M::class.java]?.invoke() as? M
            } catch (e: Throwable) {
                null
            }
        }
    }
    return module as M?
}
