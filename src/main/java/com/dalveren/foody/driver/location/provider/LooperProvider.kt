/*
 * Holds one background HandlerThread whose Handler is created lazily, which starts the thread on
 * first access; getLooper and post both go through that Handler, so work runs on that thread.
 */
package com.dalveren.foody.driver.location.provider

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.dalveren.android.foody.kit.common.LazyFactory

object LooperProvider {
    val instance get() = this
    private val thread: HandlerThread = HandlerThread("LooperProvider")
    private val handler: Lazy<Handler> = LazyFactory.create {
        if (thread.isAlive.not()) {
            thread.start()
        }
        Handler(thread.looper)
    }
    fun getLooper(): Looper {
        return handler.value.looper
    }
    fun post(block: () -> Unit) {
        handler.value.post(block)
    }
}
