/*
 * Bridges a native SlideView to React Native. Props from JS are applied to the view through the
 * @ReactProp setters, and one command moves the slider to a percentage. Slide outcomes go back to
 * JS as direct events: createViewInstance attaches a listener that emits onSlideSuccess or
 * onSlideFail against the view's React tag, and getExportedCustomDirectEventTypeConstants
 * registers those same names. getCommandsMap publishes the command name and id that receiveCommand
 * dispatches on, so the two must stay in step.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.graphics.drawable.LayerDrawable
import androidx.core.graphics.drawable.DrawableCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.android.base.common.parseColorSafely
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.widgets.slideview.CustomSeekBar
import com.dalveren.foody.driver.widgets.slideview.SlideView
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import app.layoutshadow.RequestLayoutShadowNode
import app.logging2.LogManager
import app.slideview.SlideStateListener

@ReactViewManager("SlideView")
class SlideViewManager : BaseViewManager<SlideView>() {
    companion object {
        private const val TAG = "SlideViewManager"
        private const val COMMAND_SLIDE_TO_PROGRESS = "slideToProgress"
        private const val COMMAND_ID_SLIDE_TO_PROGRESS = 0
        private const val EVENT_NAME_ON_SLIDE_SUCCESS = "onSlideSuccess"
        private const val EVENT_NAME_ON_SLIDE_FAIL = "onSlideFail"
    }

    @ReactProp(name = "enableTextAlphaAnim")
    fun enableTextAlphaAnim(view: SlideView, enable: Boolean) {
        view.enableTextAlphaAnim = enable
    }

    @ReactProp(name = "disable")
    fun setDisable(view: SlideView, disable: Boolean) {
        // The JS prop is negative, so it is inverted into isEnabled; false, the default for a
        // boolean prop, leaves the view enabled.
        view.isEnabled = !disable
    }

    @ReactProp(name = "radius")
    fun setRadius(view: SlideView, radius: Int) {
        view.setRadius(radius)
    }

    @ReactProp(name = "reboundLimit")
    fun setReboundLimit(view: SlideView, percent: Float) {
        view.reboundLimit = percent
    }

    @ReactProp(name = "isLoading")
    fun setState(view: SlideView, isLoading: Boolean) {
        // JS can reach only two states: true selects LOADING and false selects NORMAL.
        view.state = (
            if (isLoading) {
                SlideView.State.LOADING
            } else {
                SlideView.State.NORMAL
            }
        )
    }

    @ReactProp(name = "subText")
    fun setSubText(view: SlideView, text: String?) {
        view.setSubText(text)
    }

    @ReactProp(name = "subTextSize")
    fun setSubTextSize(view: SlideView, size: Float) {
        view.setSubTextSize(size)
    }

    @ReactProp(name = "text")
    fun setText(view: SlideView, text: String?) {
        view.setText(text)
    }

    @ReactProp(name = "textSize")
    fun setTextSize(view: SlideView, size: Float) {
        view.setTextSize(size)
    }
    @ReactProp(name = "height")
    fun setHeight(view: SlideView, height: Int) {
        val layoutParams = view.layoutParams
        // layoutParams is null until the view has a parent, so the prop is dropped in that case;
        // reassigning the object makes the view request a new layout.
        if (layoutParams != null) {
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }

    @ReactProp(name = "backgroundColor")
    fun setSlideBackgroundColor(view: SlideView, color: String?) {
        // A null prop or a null result from parseColorSafely leaves the current colour unchanged,
        // as in the other colour setters.
        color?.parseColorSafely()?.let {
            view.setSlideBackgroundColor(it.toInt())
        }
    }

    @ReactProp(name = "slideGradientEndColor")
    fun setSlideGradientEndColor(view: SlideView, endColor: String?) {
        endColor?.parseColorSafely()?.let {
            // Only endColor is passed as a named argument, so the start colour comes from that
            // parameter's default in setGradientColors.
            view.setGradientColors(endColor = it.toInt())
        }
    }

    @ReactProp(name = "slideGradientStartColor")
    fun setSlideGradientStartColor(view: SlideView, startColor: String?) {
        startColor?.parseColorSafely()?.let {
            view.setGradientColors(startColor = it.toInt())
        }
    }

    @ReactProp(name = "sliderThumbColor")
    fun setSliderThumbColor(view: SlideView, color: String?) {
        color?.parseColorSafely()?.let { colorInt ->
            val intValue = colorInt.toInt()
            // mutate() gives this drawable its own state, so tinting it does not change other
            // users of the same resource.
            val mutateThumbDrawable =
                view.context.resources.getDrawable(R.drawable.icon_slide_view_arrow_orange).mutate()
            val slideIconDrawable = DrawableCompat.wrap(mutateThumbDrawable)
            DrawableCompat.setTint(slideIconDrawable, intValue)
            val thumbLayerDrawable =
                view.context.resources.getDrawable(R.drawable.slide_view_thumb) as LayerDrawable
            // The slideIcon layer of the thumb LayerDrawable is replaced with the arrow drawable
            // before the thumb is handed to the view.
            thumbLayerDrawable.setDrawableByLayerId(R.id.slideIcon, mutateThumbDrawable)
            view.setSliderThumb(thumbLayerDrawable)
        }
    }

    @ReactProp(name = "subTextColor")
    fun setSubTextColor(view: SlideView, color: String?) {
        color?.parseColorSafely()?.let {
            view.setSubTextColor(it.toInt())
        }
    }

    @ReactProp(name = "textColor")
    fun setTextColor(view: SlideView, color: String?) {
        color?.parseColorSafely()?.let {
            view.setTextColor(it.toInt())
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: SlideView, width: Int) {
        val layoutParams = view.layoutParams
        if (layoutParams != null) {
            layoutParams.width = width
            view.layoutParams = layoutParams
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): SlideView {
        val view = SlideView(reactContext)
        // Both callbacks emit through RCTEventEmitter with an empty map, keyed by view.id (the
        // React tag), so JS receives the event on this component.
        view.slideListener = (object : SlideStateListener {
            override fun onSlideOpen(slideView: SlideView) {
                // Opening the slide is reported to JS under the onSlideFail name.
                reactContext.getJSModule(RCTEventEmitter::class.java)
                        .receiveEvent(view.id, EVENT_NAME_ON_SLIDE_FAIL, Arguments.createMap())
            }

            override fun onSlideClose(slideView: SlideView) {
                LogManager.logWarning(TAG) {
                    "slideListener.onComplete() >>> onSlideSuccess, emit event to RN side"
                }
                // A successful close is recorded as a user-behaviour tracking event before JS is
                // notified.
                TrackerUtils.trackUserBehavior(
                        "foody_driver_home", operation = "action_ready_to_work"
                )
                reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                        view.id, EVENT_NAME_ON_SLIDE_SUCCESS, Arguments.createMap()
                )
            }
        })
        return view
    }

    override fun receiveCommand(view: SlideView, commandId: Int, args: ReadableArray?) {
        LogManager.logDebug(TAG) { "receive command : view = $view, commandId = $commandId" }
        // Any id other than COMMAND_ID_SLIDE_TO_PROGRESS falls through and does nothing beyond the
        // debug log.
        when (commandId) {
            COMMAND_ID_SLIDE_TO_PROGRESS -> {
                slideToProgress(args, view)
            }
        }
    }

    private fun slideToProgress(args: ReadableArray?, slideView: SlideView) {
        (args?.toArrayList()?.getOrNull(0) as? Double)?.let {
            // toInt truncates toward zero: 42.9 becomes 42, and 100.7 becomes 100 and still passes
            // the range check, while 150 is rejected and logged.
            val progress = it.toInt()
            // Progress is a percentage
            if (progress in 0..100) {
                // The seek bar is looked up inside the SlideView by id and passed to the view's
                // own slideToProgress.
                val target: CustomSeekBar = slideView.findViewById(R.id.slide_view_seek_bar)
                slideView.slideToProgress(target, progress)
            } else {
                LogManager.logDebug(TAG) {
                    "execute command $COMMAND_SLIDE_TO_PROGRESS error, because progress is invalidate, progress = $it"
                }
            }
        }
    }

    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder
            .of(
                COMMAND_SLIDE_TO_PROGRESS,
                COMMAND_ID_SLIDE_TO_PROGRESS
            )
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        // Each event name maps to a registrationName equal to itself, which is the prop name JS
        // uses for the handler.
        return MapBuilder
            .of<String, Any>(
                EVENT_NAME_ON_SLIDE_SUCCESS,
                MapBuilder.of("registrationName", EVENT_NAME_ON_SLIDE_SUCCESS),
                EVENT_NAME_ON_SLIDE_FAIL,
                MapBuilder.of("registrationName", EVENT_NAME_ON_SLIDE_FAIL)
            )
    }

    /**
     * Both shadow-node factories return RequestLayoutShadowNode, so either overload the framework
     * calls yields the same node type.
     */
    override fun createShadowNodeInstance(): LayoutShadowNode {
        return RequestLayoutShadowNode()
    }

    override fun createShadowNodeInstance(context: ReactApplicationContext): LayoutShadowNode {
        return RequestLayoutShadowNode()
    }
}
