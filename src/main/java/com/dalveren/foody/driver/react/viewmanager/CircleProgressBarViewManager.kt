/*
 * Maps React props for the CircleProgressBar component onto a CircleProgressContainer view, which
 * is created for each instance with the themed context. Each setter forwards one prop to the view.
 * Color strings are parsed first and skipped when parsing fails, and stroke width is converted
 * from dp to pixels.
 */
package com.dalveren.foody.driver.react.viewmanager

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.android.base.common.parseColorSafely
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import appstate.AppContextHolder
import app.circleprogress.CircleProgressContainer

@Deprecated("NoUse")
@ReactViewManager("CircleProgressBar")
class CircleProgressBarViewManager :
    BaseViewManager<CircleProgressContainer>() {

    override fun createViewInstance(reactContext: ThemedReactContext): CircleProgressContainer {
        return CircleProgressContainer(reactContext)
    }

    @ReactProp(name = "animationDuration")
    fun setAnimationDuration(view: CircleProgressContainer, animationDuration: Int) {
        view.setAnimationDuration(animationDuration)
    }

    @ReactProp(name = "circleLineBackColor")
    fun setCircleLineBackColor(view: CircleProgressContainer, color: String) {
        // A color string that fails to parse yields null, so the view keeps its previous color
        // rather than getting a default.
        color.parseColorSafely()?.let {
            view.setCircleLineBackColor(it.toInt())
        }
    }

    @ReactProp(name = "circleLineCompleteColor")
    fun setCircleLineCompleteColor(view: CircleProgressContainer, color: String) {
        color.parseColorSafely()?.let {
            view.setCircleLineCompleteColor(it.toInt())
        }
    }

    @ReactProp(name = "circleLineFrontColor")
    fun setCircleLineFrontColor(view: CircleProgressContainer, color: String) {
        color.parseColorSafely()?.let {
            view.setCircleLineFrontColor(it.toInt())
        }
    }

    @ReactProp(name = "iconType")
    fun setIconType(view: CircleProgressContainer, iconType: Int? = 0) {
        // A null iconType from React is ignored, which leaves the current icon type in place.
        iconType?.let {
            view.setIconType(it)
        }
    }

    @ReactProp(name = "progress")
    fun setProgress(view: CircleProgressContainer, progress: Int) {
        view.setProgress(progress)
    }

    @ReactProp(name = "strokeWidth")
    fun setStrokeWidth(view: CircleProgressContainer, strokeWidth: Float) {
        // strokeWidth is truncated to whole dp before conversion, so 2.7 becomes 2 dp. The
        // app-wide context supplies the display density, not the view's context.
        view.setStrokeWidth(DisplayHelper.dpToPx(AppContextHolder.context, strokeWidth.toInt()).toFloat())
    }

    @ReactProp(name = "text")
    fun setText(view: CircleProgressContainer, text: String? = "") {
        // A null text leaves the existing text unchanged, while an empty string is still passed
        // through.
        text?.let {
            view.setText(it)
        }
    }

    @ReactProp(name = "textColor")
    fun setTextColor(view: CircleProgressContainer, color: String) {
        color.parseColorSafely()?.let {
            view.setTextColor(it.toInt())
        }
    }

    @ReactProp(name = "textSize")
    fun setTextSize(view: CircleProgressContainer, size: Float) {
        // Size goes to the view as given, without the dp conversion applied to strokeWidth.
        view.setTextSize(size)
    }

    @ReactProp(name = "typeface")
    fun setTypeface(view: CircleProgressContainer, typeface: Int) {
        view.setTypeface(typeface)
    }
}
