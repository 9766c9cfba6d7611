/*
 * An image view that spins itself one full turn per second, without end, while loading.
 */
package com.dalveren.foody.driver.widgets

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class LoadingImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var animator: ObjectAnimator? = null

    init {
        animator = newAnimator()
    }

    private fun newAnimator(): ObjectAnimator =
        ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            duration = 1000L
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.run {
            cancel()
        }
        // Once detached, the animator is dropped. startLoading builds a new one if it is called
        // again later.
        animator = null
        clearAnimation()
    }

    /**
     * Rebuilds the animator when a detach has dropped it, so the view can spin again after it is
     * reattached.
     */
    fun startLoading() {
        if (animator == null) {
            animator = newAnimator()
        }
        animator?.start()
    }

    fun stopLoading() {
        // Cancelling stops the rotation at its current angle and keeps the animator for a later
        // start.
        animator?.cancel()
    }
}
