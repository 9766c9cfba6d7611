/*
 * Keeps the display refresh rate and frame interval for frame monitoring, and owns a dedicated
 * handler thread that monitoring work runs on. The object is itself a Runnable: repost schedules
 * it on that thread, replacing a pending run, and run recomputes the rate. Until the first update,
 * values are 60 fps and 16666667 ns and monitoring is disabled. While disabled, postIfEnabled and
 * postDelayed drop work, but post always queues it.
 */
package app.monitor

import android.os.HandlerThread
import android.view.Choreographer
import app.dispatch2.AsyncHandler
import apm.config.ApmSwitches
import com.dalveren.luban.base.logger.LLog
import reflect.ReflectUtils
import kotlin.math.round

object RefreshRateMonitor : Runnable {
    val instance get() = this

    private var enabled = false
    private var highRefreshRate = false
    var frameIntervalNanos: Long // 默认 16.6ms
        private set
    var refreshRate: Int // 默认 60fps
        private set
    private val handler: AsyncHandler

    init {
        // The thread starts when the object is first initialized and is never quit in this object.
        val handleThread = HandlerThread("fpsHandleTask").apply {
            start()
        }
        handler = AsyncHandler(handleThread.looper)
        frameIntervalNanos = 16666667L
        refreshRate = 60
    }

    fun post(r: Runnable) {
        handler.post(r)
    }

    fun postDelayed(r: Runnable, delay: Long) {
        if (enabled) {
            handler.postDelayed(r, delay)
        }
    }

    fun postIfEnabled(r: Runnable) {
        if (enabled) {
            handler.post(r)
        }
    }

    fun cancel(r: Runnable) {
        handler.removeCallbacks(r)
    }

    fun repost() {
        handler.run {
            // Removing first keeps repeated calls from queuing more than one pending update.
            removeCallbacks(this@RefreshRateMonitor)
            post(this@RefreshRateMonitor)
        }
    }

    override fun run() {
        updateRefreshRate()
    }

    // Reads the display refresh rate through reflection and derives the frame interval from it
    fun updateRefreshRate() {
        runCatching {
            val getRefreshRate = ReflectUtils.findMethod(Choreographer::class.java, "getRefreshRate")
            // getRefreshRate is invoked with a null receiver, as a static method. A missing method
            // or a non-Float result falls back to 16666667 ns.
            val refreshRate = (getRefreshRate?.invoke(null) as? Float)
            val interval = if (refreshRate != null && refreshRate > 0) {
                (1_000_000_000 / refreshRate).toLong().apply {
                    LLog.withTagWhenDebug("FPS") { "Device Sync Interval: $this nanos" }
                }
            } else {
                16666667L
            }
            frameIntervalNanos = if (interval <= 0) 16666667L else interval
            // The rate is rounded back from the interval, e.g. 11111111 ns gives round(90.0000009)
            // = 90.
            this.refreshRate = round(1_000_000_000 / frameIntervalNanos.toFloat()).toInt()
            // The enabled range below also excludes rates of 200 and above, e.g. 240 fps disables
            // monitoring.
            LLog.withTagWhenDebug("FPS") { "refresh rate is ${this.refreshRate}" }
            // refreshRate < 30, enabled 为 false
            this.enabled = this.refreshRate in 30 until 200
            // isHighRefreshRate further requires the ApmSwitches flag.
            this.highRefreshRate = this.refreshRate > 60
        }.onFailure {
            // Any reflection or invocation failure resets every value to its default and disables
            // monitoring.
            LLog.withTagWhenInfo("FPS") { "error getting 'mFrameIntervalNanos', ${it.message}" }
            // reset to default value
            frameIntervalNanos = 16666667L
            refreshRate = 60
            enabled = false
            highRefreshRate = false
        }
    }

    val isHighRefreshRate: Boolean get() = ApmSwitches.isHighRefreshRateEnabled && highRefreshRate

    fun isEnabled(): Boolean {
        return enabled
    }
}
