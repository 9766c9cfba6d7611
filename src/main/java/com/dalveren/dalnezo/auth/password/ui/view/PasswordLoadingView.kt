/*
 * Spinning loading indicator: show makes the image visible and starts an endless rotation, and
 * hide makes it GONE and stops it.
 */
package com.dalveren.dalnezo.auth.password.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import com.dalveren.foody.driver.id.R
internal class PasswordLoadingView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attr, defStyleAttr) {

    /**
     * Built on first show and reused afterwards; it turns 360° around the view centre every 1080
     * ms at constant speed and repeats without end.
     */
    private val rotateAnimation by lazy {
        RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            interpolator = LinearInterpolator()
            duration = 1080
            repeatCount = Animation.INFINITE
        }
    }


    init {
        setImageResource(R.drawable.password_loading)
    }

    fun hide() {
        visibility = View.GONE
        // Removes the rotation so it stops running while the view is gone.
        clearAnimation()
    }

    fun show() {
        visibility = View.VISIBLE
        startAnimation(rotateAnimation)
    }
}
