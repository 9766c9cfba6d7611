package com.dalveren.luban.common.frames

import android.view.Choreographer
import app.frame.FrameCallback
import java.util.concurrent.CopyOnWriteArrayList

/** Posts one Choreographer frame callback at a time and hands each frame to the FPS/frame tasks. */
object FrameCallbackMgr : Choreographer.FrameCallback {

    private val callbacks = CopyOnWriteArrayList<FrameCallback>()

    @Volatile
    private var posted = false

    fun addCallback(callback: FrameCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
        post()
    }

    fun removeCallback(callback: FrameCallback) {
        callbacks.remove(callback)
    }

    @Synchronized
    private fun post() {
        if (!posted) {
            posted = true
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        posted = false
        callbacks.forEach { it.onFrame(frameTimeNanos) }
        if (callbacks.isNotEmpty()) {
            post()
        }
    }
}
