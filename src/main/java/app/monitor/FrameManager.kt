/*
 * Detects rendered frames on the main thread and dispatches each frame's duration, dropped-frame
 * count and scroll flag to registered FrameListener monitors. startMonitoring runs once: it reads
 * hidden Choreographer state by reflection and subscribes to activity lifecycle. From M onward it
 * reads the frame info array; below M it reads the callback queue and the display receiver
 * timestamp. While at least one monitor is registered, a LooperMonitor listener checks after each
 * dispatched message whether a draw happened. If one did, it takes the frame start time, uses the
 * current time as the end, and posts dispatchFrame through RefreshRateMonitor. Draw and scroll
 * listeners follow the resumed activity's decor view. The flags drawDetected, scrollDetected and
 * frameCalled are set by callbacks and cleared in onDispatchEnd.
 */
package app.monitor

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewTreeObserver
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lifecircle.AppLifeCircleMgr
import com.dalveren.luban.common.looper.LooperMonitor
import app.dispatch2.AsyncHandler
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import app.lifecycle4.ActivityLifecycleListener
import reflect.ReflectUtils
import app.threads.ThreadDump

object FrameManager : Choreographer.FrameCallback, ViewTreeObserver.OnDrawListener,
    ViewTreeObserver.OnScrollChangedListener {
    private fun addDrawListener(activity: Activity?) {
        // Posting to the decor view runs the registration on that view's thread, after any pending
        // layout work.
        activity?.window?.decorView?.let { decorView ->
            decorView.post { refreshDrawListener(decorView) }
        }
    }

    private fun addScrollListener(activity: Activity?) {
        activity?.window?.decorView?.let { decorView ->
            decorView.post { refreshScrollListener(decorView) }
        }
    }

    /**
     * 从两帧间隔推算掉帧数：ceil(duration / correctedInterval) - 1
     */
    private fun computeDropCount(duration: Long, correctedInterval: Long): Int {
        // For example, a 40 ms gap at a 16.67 ms interval gives ceil(2.4) - 1 = 2 dropped frames.
        return ceil(duration.toDouble() / correctedInterval.toDouble()).toInt() - 1
    }

    /**
     * 获取 Choreographer 的隐藏属性
     * @return true 所有帧隐藏属性获取成功，false 所有帧隐藏属性获取失败
     */
    @Suppress("UNCHECKED_CAST")
    private fun initHiddenParameters(choreographer: Choreographer): Boolean {
        // Any reflection failure leaves hiddenParamsReady false, and then addMonitor and
        // removeMonitor refuse every call.
        try {
            // sdk 23 以下获取属性值
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val list = ReflectUtils.getFieldValue(
                    Choreographer::class.java,
                    "mCallbackQueues",
                    choreographer
                ) as Array<Any?>? ?: return false
                // Takes element 1 of the callback queue array; the frame callback is inserted into
                // that queue by addFrameCallbackLocked.
                val l = list[1] ?: return false
                callbackQueue = l
                addCallbackMethod = ReflectUtils.getMethod(
                    l,
                    "addCallbackLocked",
                    Long::class.javaPrimitiveType,
                    Any::class.java,
                    Any::class.java
                ) ?: return false
                // If the lock cannot be read, a private object is used, so insertion is then not
                // synchronized with Choreographer's own lock.
                lock = ReflectUtils.getFieldValue(Choreographer::class.java, "mLock", choreographer)
                    ?: Any()
                frameCallbackToken = ReflectUtils.getFieldValue(
                    Choreographer::class.java, "FRAME_CALLBACK_TOKEN", null
                ) ?: return false
                displayEventReceiver = ReflectUtils.getFieldValue(
                    Choreographer::class.java, "mDisplayEventReceiver", choreographer
                ) ?: return false
                // doFrame reads this timestamp as the frame start on these versions.
                timestampField = displayEventReceiver?.javaClass?.getDeclaredField("mTimestampNanos")
                timestampField?.isAccessible = true
                if (timestampField == null) {
                    return false
                }
            } else {
                val choreographerFrameInfo = ReflectUtils.getFieldValue(
                    Choreographer::class.java,
                    "mFrameInfo", choreographer
                ) ?: return false
                // The field holding the long array is named differently from Q onward.
                val mFrameInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    "frameInfo"
                } else {
                    "mFrameInfo"
                }
                val frameInfoArray = ReflectUtils.getFieldValue(
                    choreographerFrameInfo.javaClass, mFrameInfo, choreographerFrameInfo
                ) as LongArray? ?: return false
                frameInfo = frameInfoArray
                // Arrays shorter than the index are rejected before updateFrameTime reads them.
                if (frameInfoArray.size < FRAME_DURATION_INDEX) {
                    return false
                }
            }
            hiddenParamsReady = true
        } catch (e: Throwable) {
            LLog.info(TAG, "initHiddenParameters error")
            return false
        }
        return true
    }

    /**
     * Only reached below M, where the callback is inserted into the queue; it marks the frame as
     * seen and stores the display receiver timestamp, or 0 if the read fails.
     */
    override fun doFrame(frameTimeNanos: Long) {
        frameCalled = true
        if (timestampField == null || displayEventReceiver == null) return
        var t = 0L
        try {
            // A failed read leaves frameTime at 0, which updateFrameTime treats as invalid, so the
            // frame is not dispatched.
            t = timestampField?.get(displayEventReceiver) as Long
        } catch (e: Throwable) {
            // no ops
        }
        frameTime = t
    }

    fun startMonitoring() {
        // The compare-and-set makes repeated calls do nothing after the first one.
        if (started.compareAndSet(false, true)) {
            val refreshRateMonitor = RefreshRateMonitor
            refreshRateMonitor.repost()
            if (ThreadDump.isOnMainThread()) {
                val choreographer = Choreographer.getInstance()
                refreshRateMonitor.post { initHiddenParameters(choreographer) }
            } else {
                // Choreographer.getInstance() 按线程返回，需在主线程获取
                AsyncHandler(Looper.getMainLooper()).post {
                    val choreographer = Choreographer.getInstance()
                    RefreshRateMonitor.post { initHiddenParameters(choreographer) }
                }
            }
            AppLifeCircleMgr.addListener(activityCallback)
        }
    }

    private fun addFrameCallbackLocked() {
        try {
            // A Choreographer frame callback runs only once, so onDispatchEnd calls this again
            // after each doFrame to keep receiving frames.
            synchronized(lock) {
                addCallbackMethod?.invoke(
                    callbackQueue,
                    -1,
                    this,
                    frameCallbackToken
                )
            }
        } catch (e: Throwable) {
            // no ops
        }
    }

    /**
     * @return FALSE - 未添加成功
     */
    fun addMonitor(monitor: FrameListener, activity: Activity?): Boolean {
        try {
            // Registration needs hidden parameters ready and a non-null activity; duplicates and
            // failures return false.
            if (hiddenParamsReady && activity != null) {
                synchronized(monitors) {
                    if (!monitors.contains(monitor)) {
                        monitors.add(monitor)
                        val activityHash = activity.hashCode()
                        // Listeners are installed only when the first monitor arrives, and draw
                        // and scroll listeners only when this activity is the resumed one.
                        if (monitors.size == 1) {
                            listening = true
                            if (FrameManager.activityHash == activityHash) addListeners(activity)
                            LooperMonitor.addListener(looperCallback)
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                addFrameCallbackLocked()
                            }
                        }
                        return true
                    }
                }
            }
        } catch (e: Throwable) {
            // no ops
        }
        LLog.info(TAG, "Failed to add frame listener")
        return false
    }

    private fun addListeners(activity: Activity?) {
        try {
            if (LLog.isEnabled()) {
                LLog.debug(TAG, "add draw&scroll listener")
            }
            addDrawListener(activity)
            addScrollListener(activity)
            RefreshRateMonitor.repost()
        } catch (e: Throwable) {
            // no ops
        }
    }

    private fun postFrameDispatch(
        frameStartTime: Long,
        frameEndTime: Long,
        isUserScrolling: Boolean
    ) {
        RefreshRateMonitor.postIfEnabled {
            dispatchFrame(frameEndTime, frameStartTime, isUserScrolling)
        }
    }

    private fun removeDrawListener(activity: Activity?) {
        activity?.window?.decorView?.let { decorView ->
            decorView.post {
                decorView.viewTreeObserver.removeOnDrawListener(this)
            }
        }
    }

    private fun removeListeners(activity: Activity?) {
        try {
            if (LLog.isEnabled()) {
                LLog.debug(TAG, "remove draw&scroll listener")
            }
            removeDrawListener(activity)
            removeScrollListener(activity)
        } catch (e: Throwable) {
            // no ops
        }
    }

    private fun removeScrollListener(activity: Activity?) {
        activity?.window?.decorView?.let { decorView ->
            decorView.post {
                decorView.viewTreeObserver.removeOnScrollChangedListener(this)
            }
        }
    }

    fun removeMonitor(monitor: FrameListener, activity: Activity?): Boolean {
        try {
            if (hiddenParamsReady && activity != null) {
                synchronized(monitors) {
                    if (monitors.contains(monitor)) {
                        monitors.remove(monitor)
                        val activityHash = activity.hashCode()
                        // Listeners are removed only when the last monitor leaves; from M onward
                        // no Choreographer callback was added, so there is nothing else to undo.
                        if (monitors.size == 0) {
                            drawDetected = false
                            scrollDetected = false
                            listening = false
                            if (FrameManager.activityHash == activityHash) removeListeners(activity)
                            LooperMonitor.removeListener(looperCallback)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                return true
                            }
                            Choreographer.getInstance().removeFrameCallback(this)
                        }
                        return true
                    }
                }
            }
        } catch (e: Throwable) {
            // no ops
        }
        LLog.info(TAG, "Failed to remove frame listener")
        return false
    }

    /*
     * 更新当前帧事件
     * @return YES - 校准后时间戳合理 NO - 校准后时间戳还是不合理
     */
    private fun updateFrameTime(): Boolean {
        // From M onward, the frame start comes from the hidden frame info array at
        // FRAME_DURATION_INDEX; below M, frameTime was already set by doFrame.
        frameInfo?.let { frameInfo ->
            frameTime = frameInfo[FRAME_DURATION_INDEX]
        }
        val lastFrameTime = lastFrameTime
        // 时间戳校准：不早于上一帧结束时间
        if (1 <= frameTime && frameTime < lastFrameTime) {
            frameTime = lastFrameTime
        }
        return frameTime > 0L
    }

    override fun onDraw() {
        drawDetected = true
    }

    override fun onScrollChanged() {
        scrollDetected = true
    }

    private const val TAG = "FrameManager"

    private val monitors: ArrayList<FrameListener> = ArrayList()

    private var callbackQueue: Any? = null

    private var addCallbackMethod: Method? = null

    private var frameCallbackToken: Any? = null

    private var displayEventReceiver: Any? = null
    private var timestampField: Field? = null
    /* 是否初始化成功 */
    private var hiddenParamsReady = false
    private var drawDetected = false
    private var scrollDetected = false
    private var frameTime = 0L
    private var frameCalled = false
    private var listening = false
    private var lastFrameTime = 0L
    private var frameInfo: LongArray? = null
    private var lock: Any = Any()
    private val started = AtomicBoolean(false)
    /**
     * Runs around each main-looper message and does the per-frame work, so frames are only seen
     * while at least one monitor is registered.
     */
    private val looperCallback = object : LooperMonitor.Listener {
        private var isVSyncCaution = false
        override fun setHasDispatchStart(caution: Boolean) {
            isVSyncCaution = caution
        }

        override fun isHasDispatchStart(): Boolean {
            return isVSyncCaution
        }

        override fun onDispatchEnd(msg: Any?) {
            // Messages that neither ran a frame callback nor drew are ignored, and scrollDetected
            // is kept for a later draw.
            if (!frameCalled && !drawDetected) return
            if (frameCalled) {
                frameCalled = false
                addFrameCallbackLocked()
            }
            try {
                if (drawDetected) {
                    drawDetected = false
                    // 时间戳校准后合理时才分发本帧
                    if (updateFrameTime()) {
                        val end = System.nanoTime()
                        // The end is taken after the message finished, so the duration covers the
                        // whole dispatch that drew.
                        if (end - frameTime > 0) {
                            postFrameDispatch(
                                frameTime, end, scrollDetected
                            )
                        }
                        // The end is recorded even when nothing was posted, so the next frame's
                        // start is clamped against it.
                        lastFrameTime = end
                    }
                }
            } catch (e: Throwable) {
                // no ops
            }
            // The scroll flag covers only the message that was just handled.
            scrollDetected = false
        }

        override fun onDispatchStart(msg: Any?) {}

        override fun isValid(): Boolean {
            return hiddenParamsReady
        }
    }

    private var activityHash = -1

    @JvmField
    val FRAME_DURATION_INDEX = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 2 else 1
    private var activityCallback =
        object : ActivityLifecycleListener {
            override fun onActivityPaused(activity: Activity) {
                // Listeners are moved from the paused activity to whichever activity resumes next,
                // but only while monitors are registered.
                FrameManager.activityHash = -1
                if (listening) removeListeners(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                FrameManager.activityHash = activity.hashCode()
                if (listening) addListeners(activity)
            }
        }

    /**
     * 重新注册绘制监听，保证只注册一次
     */
    private fun refreshDrawListener(decorView: View) {
        decorView.viewTreeObserver.removeOnDrawListener(this)
        decorView.viewTreeObserver.addOnDrawListener(this)
    }

    /**
     * 重新注册滑动监听，保证只注册一次
     */
    private fun refreshScrollListener(decorView: View) {
        decorView.viewTreeObserver.removeOnScrollChangedListener(this)
        decorView.viewTreeObserver.addOnScrollChangedListener(this)
    }

    private fun dispatchFrame(
        frameEndTime: Long,
        frameStartTime: Long,
        isUserScrolling: Boolean
    ) {
        val duration = frameEndTime - frameStartTime
        // 结束时间需大于开始时间
        if (duration > 0 && monitors.size > 0) {
            val durationUnboxed = duration

            // 高刷设备按 60Hz 帧间隔计算掉帧数
            val dropFrame = if (durationUnboxed <= RefreshRateMonitor.frameIntervalNanos) {
                0
            } else {
                val correctedInterval = if (RefreshRateMonitor.isHighRefreshRate) {
                    16666667L
                } else {
                    RefreshRateMonitor.frameIntervalNanos
                }
                computeDropCount(durationUnboxed, correctedInterval)
            }
            // Iteration holds the same lock that addMonitor and removeMonitor use, so the list
            // cannot change mid-dispatch.
            synchronized(monitors) {
                for (monitor in monitors) {
                    // 判断每个 monitor 是否需要使用滑动时收集的仪表盘数据
                    val isMonitorScrolling = isUserScrolling && monitor.isCollecting
                    monitor.onFrame(
                        frameNs = durationUnboxed,
                        dropCount = dropFrame,
                        startTime = frameStartTime,
                        endTime = frameEndTime,
                        isScroll = isMonitorScrolling
                    )
                }
            }
        }
    }
}
