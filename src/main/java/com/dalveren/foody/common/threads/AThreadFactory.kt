/*
 * Creates named threads for executors and keeps weak references to them so the live ones can be
 * listed later. newThread builds a PriorityThread and records it under the list's lock, and
 * getActiveThreadList prunes and copies that list under the same lock. Each thread applies the
 * factory's priority to itself when it starts.
 */
package com.dalveren.foody.common.threads

import android.os.Process
import android.util.Log
import appstate.AppContextHolder
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class AThreadFactory(name: String) : ThreadFactory {
    /**
     * The counter starts at 0 and is incremented before use, so the first thread is named
     * prefix-1.
     */
    private val threadNumber = AtomicInteger(0)
    var namePrefix = name
    private var priority: AThreadPriority = AThreadPriority.NORMAL
    private val threads = LinkedList<WeakReference<Thread>>()

    constructor(name: String, priority: AThreadPriority):this(name){
        this.priority = priority
    }

    fun getActiveThreadList(): List<WeakReference<Thread>> {
        synchronized(threads) {
            // Drops references whose thread was collected or is not alive, including threads
            // created but not yet started; the caller gets a copy, not the live list.
            threads.removeAll { it.get()?.isAlive != true }
            return threads.toList()
        }
    }

    override fun newThread(r: Runnable?): Thread {
        val name = namePrefix + "-" + threadNumber.incrementAndGet()
        if (AppContextHolder.isDebugMode) {
            Log.i("Thread", "new Thread:$name")
        }
        return PriorityThread(r, name, this).also { synchronized(threads) { threads.add(WeakReference(it)) } }
    }


    override fun toString(): String {
        return super.toString() + " name = " + namePrefix
    }

    class PriorityThread(
        private val runnable: Runnable?,
        private val threadName: String,
        private val factory: AThreadFactory
    ) : Thread(runnable, threadName) {

        override fun run() {
            // Read here, inside the new thread, so Process.setThreadPriority changes this thread
            // and not the caller; NORMAL keeps the inherited priority.
            val priority = factory.priority
            when (priority) {
                AThreadPriority.LOW -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                }

                AThreadPriority.HIGH -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
                }

                else -> {
                    // 默认优先级,不需要设置
                }
            }
            super.run()
        }
    }
}
