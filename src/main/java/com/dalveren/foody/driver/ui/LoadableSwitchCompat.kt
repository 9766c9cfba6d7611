/*
 * A ConstraintLayout that inflates a switch layout and adds a loading mode to it. setLoading feeds
 * a LiveData from any thread. An observer registered in init turns each value into a loading icon,
 * or clears the icon. While loading is true, every touch to the layout is swallowed. The icon is
 * white and pinned right when the switch is checked, and grey and pinned left otherwise. Detaching
 * from the window resets loading to false.
 */
package com.dalveren.foody.driver.ui

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import appstate.AppContextHolder
import app.binding.LoadableSwitchBinding
import com.dalveren.android.base.common.ThreadUtils
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.LoadingImageView
import app.logging2.logWarning

class LoadableSwitchCompat constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * This is the gap between the loading icon and the parent edge it is pinned to.
     */
    private val animSideMarginPx = (AppContextHolder.getContext().resources.getDimension(R.dimen.loadable_switch_compat_anim_side_margin)).toInt()
    private val loadingState = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = loadingState

    init {
        initView(context)
    }

    private fun setLoadingSrc(isLoading: Boolean) {
        if (isLoading) {
            if (findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isChecked) {
                findViewById<LoadingImageView>(R.id.loading_icon).setImageResource(
                    R.drawable.switch_compat_loading_oval_white
                )
                updateLoadingIconLayout(findViewById<LoadingImageView>(R.id.loading_icon), true)
            } else {
                findViewById<LoadingImageView>(R.id.loading_icon).setImageResource(
                    R.drawable.switch_compat_loading_oval_grey
                )
                updateLoadingIconLayout(findViewById<LoadingImageView>(R.id.loading_icon), false)
            }
        } else {
            findViewById<LoadingImageView>(R.id.loading_icon).setImageDrawable(null)
        }
    }

    fun initView(context: Context) {
        val binding = DataBindingUtil.inflate<LoadableSwitchBinding>(
            LayoutInflater.from(context),
            R.layout.loadable_switch_compat, this, true
        )
        // The layout binds to this view. Its lifecycle owner is the context itself, or the base
        // context one wrapper down, or else null.
        binding.loadableSwitch = this
        binding.lifecycleOwner = if (context is LifecycleOwner) context
            else if (context is ContextWrapper) context.baseContext as? LifecycleOwner
            else null
        // observeForever needs no lifecycle and is not removed here, so each value set later
        // reaches onLoadingStateChanged.
        loadingState.observeForever {
            onLoadingStateChanged(it)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While loading, returning true consumes the whole gesture, so neither the switch nor any
        // other child sees it.
        return if (loadingLiveData.value == true) {
            logWarning("LoadableSwitchCompat") {
                "dispatchTouchEvent() >>> intercept touch cause loading"
            }
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    @MainThread
    fun onLoadingStateChanged(isLoading: Boolean) {
        logWarning("LoadableSwitchCompat") {
            "onLoadingStateChanged() >>> isLoading[$isLoading]"
        }
        setLoadingSrc(isLoading)
    }

    /**
     * When checked, the icon is anchored to the parent's right with the side margin. When
     * unchecked, it is anchored left. The opposite anchor and margin are cleared so the two never
     * conflict.
     */
    fun updateLoadingIconLayout(view: View, isChecked: Boolean) {
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.run {
            leftToLeft = if (isChecked) LayoutParams.UNSET else LayoutParams.PARENT_ID
            leftMargin = if (isChecked) 0 else animSideMarginPx
            rightToRight = if (isChecked) LayoutParams.PARENT_ID else LayoutParams.UNSET
            rightMargin = if (isChecked) animSideMarginPx else 0
            // Assigning the params back requests a new layout, so the move takes effect.
            view.layoutParams = this
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This resets loading so a view that is attached again is not left blocking touches.
        loadingState.value = false
    }

    fun setLoading(isLoading: Boolean) {
        // setValue must run on the main thread, while postValue hands the value over to it. Either
        // way, the observer runs on the main thread.
        if (ThreadUtils.isMainThread()) {
            loadingState.value = isLoading
        } else {
            loadingState.postValue(isLoading)
        }
    }

    companion object
}
