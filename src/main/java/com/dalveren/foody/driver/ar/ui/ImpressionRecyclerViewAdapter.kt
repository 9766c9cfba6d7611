/*
 * Reports item impressions for a RecyclerView. A bound item counts once its view is still at least
 * impressionPercentage inside the list's on-screen bounds after delayTimeMs. A global layout
 * listener records the list's screen rectangle. Binding then schedules one delayed coroutine per
 * holder, which checks the overlap before recording the position and calling onImpression.
 * Reported positions are skipped on rebind until the lifecycle pauses, and resuming schedules
 * every attached holder again.
 */
package com.dalveren.foody.driver.ar.ui

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.annotation.FloatRange
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ImpressionRecyclerViewAdapter<VH : RecyclerView.ViewHolder> constructor(
    private val recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner?,
    private val scope: CoroutineScope,
    private val delayTimeMs: Long,
    @FloatRange(from = 0.0, to = 1.0) private val impressionPercentage: Float
) : RecyclerView.Adapter<VH>(), LifecycleObserver {

    /**
     * Stays null until the first global layout, and isInside returns false while it is null.
     */
    private var visibleRect: Rect? = null
    private var paused = false

    private val globalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }

    /**
     * Holds at most one live job per holder, because scheduleReport cancels any earlier job before
     * it stores a new one.
     */
    private val reportJobs: ArrayMap<VH, Job?> = ArrayMap()
    /**
     * onBindViewHolder skips these positions, and onPause clears the list so they can be reported
     * again after resume.
     */
    private val reportedPositions: MutableList<Int> = mutableListOf<Int>()
    /**
     * Holds the holders that are bound and not yet detached or recycled, which onResume schedules
     * again.
     */
    private val attachedHolders: MutableList<VH> = mutableListOf<VH>()

    init {
        if (delayTimeMs < 0) {
            throw IllegalArgumentException("illegal delay time[$delayTimeMs]")
        }
        if (impressionPercentage !in 0f..1f) {
            throw IllegalArgumentException("illegal impression percentage[$impressionPercentage]")
        }
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            globalLayoutListener
        )
        lifecycleOwner?.lifecycle?.addObserver(this)

        LogManager.logWarning(TAG) {
            "() " +
                ">>> delayTimeMs[$delayTimeMs] " +
                "impressionPercentage[$impressionPercentage]"
        }

    }

    private fun onGlobalLayout() {
        val location = intArrayOf(0, 0)
        recyclerView.getLocationOnScreen(location)
        val locaionRect = Rect(
            location[0],
            location[1],
            location[0] + recyclerView.measuredWidth,
            location[1] + recyclerView.measuredHeight
        )
        visibleRect = locaionRect
        LogManager.logWarning(TAG) {
            "OnGlobalLayoutListener " +
                ">>> recyclerview.location[$visibleRect]"
        }
    }

    private fun overlapArea(r1: Rect, r2: Rect): Int {
        val left = max(r1.left, r2.left)
        val top = max(r1.top, r2.top)
        val right = min(r1.right, r2.right)
        val bottom = min(r1.bottom, r2.bottom)
        // Example: r1 (0,0,100,100) and r2 (50,50,200,200) give left 50, top 50, right 100 and
        // bottom 100, so the area is 2500. Rects that only touch or do not meet give 0.
        return if (left < right && top < bottom) {
            (right - left) * (bottom - top)
        } else 0
    }

    private val location = IntArray(2)

    // True when the visible share of the holder's view reaches impressionPercentage.
    private fun isInside(holder: VH): Boolean {
        val visibleRect = visibleRect ?: return false
        holder.itemView.getLocationOnScreen(location)
        val holderRect = Rect(
            location[0],
            location[1],
            location[0] + holder.itemView.measuredWidth,
            location[1] + holder.itemView.measuredHeight
        )
        val holderSize = holderRect.width() * holderRect.height()
        LogManager.logDebug(TAG) {
            "isInside() >>> vhSize[$holderSize]"
        }
        // A view with zero measured size never counts, and this check also keeps the division
        // below from dividing by zero.
        if (holderSize <= 0) return false

        val overlapSize = overlapArea(holderRect, visibleRect)
        LogManager.logDebug(TAG) {
            "isInside() >>> overlapSize[$overlapSize]"
        }
        if (overlapSize <= 0) return false

        // Example: a 100x200 item with a 100x150 part inside the list gives 15000/20000 = 0.75,
        // which passes a threshold of 0.5.
        val percentage = overlapSize / holderSize.toFloat()
        return percentage >= impressionPercentage
    }

    private fun scheduleReport(holder: VH) {
        reportJobs[holder]?.cancel()
        reportJobs[holder] = scope.launch(
            HandlerDispatchers.mainDispatcher + CancellationExceptionHandler(CoroutineExceptionHandler.Key)
        ) {
            // Visibility is checked after the delay, not when the job is scheduled, so an item
            // that scrolls out during the wait is not reported.
            delay(delayTimeMs)
            if (isInside(holder)) {
                // adapterPosition is read when the job fires, so it gives the holder's position
                // after the delay.
                reportedPositions.add(holder.adapterPosition)
                onImpression(holder, holder.adapterPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The holder is tracked even when its position was already reported, so onResume can
        // schedule it again.
        if (!attachedHolders.contains(holder)) {
            attachedHolders.add(holder)
        }
        if (reportedPositions.contains(position)) {
            return
        }
        scheduleReport(holder)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        reportedPositions.clear()
        paused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Only a resume that follows a pause schedules reports again, so the first ON_RESUME after
        // creation does nothing.
        if (!paused) return
        paused = false
        attachedHolders.forEach {
            scheduleReport(it)
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        reportJobs[holder]?.cancel()
        // The entry is set to null rather than removed, and the safe calls in scheduleReport treat
        // null as no pending job.
        reportJobs[holder] = null
        attachedHolders.remove(holder)
    }

    override fun onViewRecycled(holder: VH) {
        // Recycling cancels the job but keeps the holder's map entry, unlike detach.
        reportJobs[holder]?.cancel()
        attachedHolders.remove(holder)
    }

    abstract fun onImpression(holder: VH, position: Int)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Removing the listener stops further layout callbacks into this adapter once the owner is
        // destroyed.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(
            globalLayoutListener
        )
    }

    class CancellationExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // A cancellation is ignored silently, and any other exception is thrown again.
            if (exception !is CancellationException) throw exception
        }

    }


    companion object {
        private const val TAG = "ImpressionRecyclerViewAdapter"
    }
}
