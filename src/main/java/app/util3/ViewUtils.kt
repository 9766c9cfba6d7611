/*
 * Extension helpers that set view visibility in a chainable way and install throttled touch and
 * click listeners, plus static wrappers for Java callers.
 */
package app.util3

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Each visibility helper returns the same view, so calls can be chained.
 */
fun View.gone(): View {
    visibility = View.GONE
    return this
}

fun View.visible(): View {
    visibility = View.VISIBLE
    return this
}

fun View.invisible(): View {
    visibility = View.INVISIBLE
    return this
}


@SuppressLint("ClickableViewAccessibility")
fun View.setThrottledTouchListener(listener: View.OnTouchListener, interval: Long = 500) {
    // These variables are captured by the lambda, so each call keeps its own throttle state.
    var lastDownTime = -1L
    var discard = false
    setOnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastDownTime > interval) {
                discard = false
                lastDownTime = currentTime
            } else {
                discard = true
            }
        }
        if (!discard) listener.onTouch(v, event)
        else true
    }
}

fun View.setThrottledClick(interval: Long = 600, listener: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Starts at 0, so the first click passes once elapsedRealtime has reached interval.
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastClickTime >= interval) {
                listener(v)
                // The time is read again after the listener runs, so the window counts from when a
                // slow handler finished.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }
    })
}

fun View.setThrottledClickListener(listener: View.OnClickListener, interval: Long = 600) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastClickTime >= interval) {
                listener.onClick(this@setThrottledClickListener)
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }
    })
}

/**
 * The same view helpers called in Java style, ViewUtils.gone(view).
 */
object ViewUtils {
    @JvmStatic
    fun gone(view: View): View = view.gone()

    @JvmStatic
    fun visible(view: View): View = view.visible()

    @JvmStatic
    fun invisible(view: View): View = view.invisible()

    @JvmStatic
    fun setThrottledClick(view: View, interval: Long = 600, listener: (View) -> Unit) =
        view.setThrottledClick(interval, listener)

    @JvmStatic
    fun setThrottledClickListener(view: View, listener: View.OnClickListener, interval: Long = 600) =
        view.setThrottledClickListener(listener, interval)
}
