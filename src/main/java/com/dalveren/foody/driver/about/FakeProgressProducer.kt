/*
 * Drives a 0–100 integer progress value with a decelerating ValueAnimator over duration
 * milliseconds, 5000 by default. Each animated value is stored in progress and passed to
 * onProgressChange; start runs the animation and cancel stops it and detaches the callback.
 */
package com.dalveren.foody.driver.about

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.MainThread
import com.dalveren.android.foody.kit.common.LazyFactory

/**
 * A model for updating progress by [onProgressChange]
 */
class FakeProgressProducer constructor(
    private val duration: Long = 5000,
    @MainThread private val onProgressChange: (Int) -> Unit,
) {
    var progress: Int = 0
        private set

    val animator: ValueAnimator by LazyFactory.create {
        ValueAnimator.ofInt(0, 100).also { animator ->
            animator.interpolator = DecelerateInterpolator()
            animator.duration = duration

            animator.addUpdateListener {
                progress = (it.animatedValue as Int)
                onProgressChange(progress)
            }
        }
    }

    fun start() {
        animator.start()
    }

    fun cancel() {
        // Listeners are removed before cancel, so onProgressChange is not called again, even if
        // start is called later.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.cancel()
    }

    companion object
}
