/*
 * Builds a primary button from an inflated layout whose inner btn_layout carries the look, and
 * drives that look through four ButtonState objects. Each run of the private state setter repaints
 * btn_layout, starts or cancels the spinning loading icon, and leaves the view enabled only for
 * the normal and pressed states. Touches move the state between normal and pressed, setEnabled
 * switches between normal and disabled, and setLoading enters loading. The Type attribute picks
 * one of six fixed width, height and text-size combinations.
 */
package com.dalveren.foody.driver.widgets

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.id.R
import app.util3.gone
import app.util3.visible

class CommonButton : FrameLayout {
    var state: ButtonState = ButtonState.NormalState
        /**
         * The backing field starts as NormalState without running this setter. The first run is in
         * initView, after inflation, because applyTo needs btn_layout and the loading view inside
         * it.
         */
        private set(value) {
            field = value
            value.applyTo(findViewById<LinearLayout>(R.id.btn_layout))
            if (value.showsLoading()) {
                loadingObjectAnimator.value.start()
            } else {
                loadingObjectAnimator.value.cancel()
            }
            // For LoadingState and DisabledState the View is disabled, so super.onTouchEvent
            // performs no click. This calls super so it does not re-enter the overridden
            // setEnabled.
            super.setEnabled(field === ButtonState.NormalState || field === ButtonState.PressedState)
        }

    enum class Type {
        H32,
        H40,
        W64H32,
        W148H40,
        H48,
        W164H48
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.common_button_layout, this, true)
        // The state follows the enabled flag the View already holds, so a view declared disabled
        // starts in DisabledState.
        state = if (isEnabled) {
            ButtonState.NormalState
        } else {
            ButtonState.DisabledState
        }
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonButton)
            findViewById<RobotoTextView>(R.id.btn_text).text =
                typeArray.getString(0)
            // Attribute index 1 holds a Type ordinal and defaults to H32. An ordinal outside 0 to
            // 5 makes typeFromOrdinal throw.
            setLayoutByStyle(typeFromOrdinal(typeArray.getInt(1, Type.H32.ordinal)))
            typeArray.recycle()
        }
    }

    /**
     * 设置type动态样式
     * 给父 layout 设置固定值
     */
    private fun setLayoutByStyle(type: Type) {
        minimumWidth = 0
        minimumHeight = 0
        findViewById<RobotoTextView>(R.id.btn_text).setTextColor(
            resources.getColor(
                R.color.color_primary_btn_text
            )
        )
        findViewById<RobotoTextView>(R.id.btn_text).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            textSizeFor(type)
        )
        // For W148H40 at density 2.625 this gives 388 by 105 pixels. The plain H types stretch to
        // the parent's width.
        findViewById<LinearLayout>(R.id.btn_layout).layoutParams =
            LayoutParams(widthFor(type), heightFor(type))
    }

    fun widthFor(type: Type): Int {
        return when (type) {
            Type.H32, Type.H40, Type.H48 -> LayoutParams.MATCH_PARENT
            Type.W64H32 -> dpToPx(64)
            Type.W148H40 -> dpToPx(148)
            Type.W164H48 -> dpToPx(164)
        }
    }

    fun heightFor(type: Type): Int {
        return when (type) {
            Type.H32, Type.W64H32 -> dpToPx(32)
            Type.H40, Type.W148H40 -> dpToPx(40)
            Type.H48, Type.W164H48 -> dpToPx(48)
        }
    }

    fun textSizeFor(type: Type): Float {
        return when (type) {
            Type.H32, Type.W64H32 -> 14f
            Type.H40, Type.W148H40 -> 16f
            Type.H48, Type.W164H48 -> 18f
        }
    }

    /**
     * Matches the value against each constant's ordinal, so reordering the Type entries changes
     * which type each stored integer selects.
     */
    fun typeFromOrdinal(ordinal: Int): Type {
        return when (ordinal) {
            Type.H32.ordinal -> Type.H32
            Type.H40.ordinal -> Type.H40
            Type.W64H32.ordinal -> Type.W64H32
            Type.W148H40.ordinal -> Type.W148H40
            Type.H48.ordinal -> Type.H48
            Type.W164H48.ordinal -> Type.W164H48
            else -> throw IllegalArgumentException("undefined type:$ordinal")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the endless rotation once the view leaves the window. The state itself is left as
        // it was.
        loadingObjectAnimator.value.cancel()
        clearAnimation()
    }

    /**
     * Only DOWN, UP and CANCEL change the look. The event is still passed to super, so click handling is
     * unchanged.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only NormalState accepts a press and only PressedState accepts a release, so
                // touches during loading or while disabled leave the state alone.
                if (state.acceptsPress()) {
                    state = ButtonState.PressedState
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (state.acceptsRelease()) {
                    state = ButtonState.NormalState
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * This is the only public way out of LoadingState. The setter then calls super.setEnabled
     * again, and for these two states it passes the same value.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        state = if (enabled) {
            ButtonState.NormalState
        } else {
            ButtonState.DisabledState
        }
    }

    fun dpToPx(dp: Int): Int {
        // The result is truncated toward zero: 148 dp at density 2.625 is 388.5 and becomes 388.
        return (dp * resources.displayMetrics.density).toInt()
    }

    sealed class ButtonState {
        abstract fun applyTo(rootView: View)
        abstract fun showsLoading(): Boolean
        abstract fun acceptsPress(): Boolean
        abstract fun acceptsRelease(): Boolean
        object NormalState : ButtonState() {
            override fun applyTo(rootView: View) {
                rootView.findViewById<ImageView>(R.id.loading_view).gone()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_normal)
            }

            override fun showsLoading() = false
            override fun acceptsPress() = true
            override fun acceptsRelease() = false
        }

        object PressedState : ButtonState() {
            override fun applyTo(rootView: View) {
                rootView.findViewById<ImageView>(R.id.loading_view).gone()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_pressed)
            }

            override fun showsLoading() = false
            override fun acceptsPress() = false
            override fun acceptsRelease() = true
        }

        object DisabledState : ButtonState() {
            override fun applyTo(rootView: View) {
                rootView.findViewById<ImageView>(R.id.loading_view).gone()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_disable)
            }

            override fun showsLoading() = false
            override fun acceptsPress() = false
            override fun acceptsRelease() = false
        }

        object LoadingState : ButtonState() {
            override fun applyTo(rootView: View) {
                rootView.findViewById<ImageView>(R.id.loading_view).visible()
                rootView.setBackgroundResource(R.drawable.shape_primary_btn_loading)
            }

            override fun showsLoading() = true
            override fun acceptsPress() = false
            override fun acceptsRelease() = false
        }
    }

    fun setText(txt: String?) {
        findViewById<RobotoTextView>(R.id.btn_text).text = txt
    }

    fun setLoading() {
        state = ButtonState.LoadingState
    }

    /**
     * Turns the loading_view once per second, restarting from 0 until it is cancelled. As a
     * property initializer, this runs before the constructor body calls initView, so the state
     * setter can already use it there.
     */
    private val loadingObjectAnimator: Lazy<ObjectAnimator> = LazyFactory.create {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.loading_view), "rotation", 0f, 360f).apply {
            duration = 1000L
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }
}
