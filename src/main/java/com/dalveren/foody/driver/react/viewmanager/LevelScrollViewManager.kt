/*
 * Bridges the native LevelScrollView into React Native. createViewInstance builds a full-size
 * view, attaches a page-change listener and only then calls initPager. The "data" prop arrives as
 * a JSON string, is decoded into LevelInfos and is handed to the view. When a page is selected,
 * the listener sends a direct "onLevelChange" event to JS. That event reaches JS only because
 * getExportedCustomDirectEventTypeConstants declares it.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.facebook.react.bridge.Arguments
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.widgets.LevelScrollView
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import api.model.LevelInfos
import app.logging2.LogManager
import com.google.gson.reflect.TypeToken

@ReactViewManager("LevelScrollView")
class LevelScrollViewManager : BaseViewManager<LevelScrollView>() {

    companion object {
        private const val TAG = "LevelScrollViewManager"

        private const val EVENT_ON_LEVEL_CHANGE = "onLevelChange"
    }

    /**
     * Subclassing TypeToken keeps the generic type LevelInfos, so Gson gets a full runtime Type to
     * decode into.
     */
    class LevelInfoTypeToken : TypeToken<LevelInfos>()


    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        LogManager.logDebug(TAG) { "getExportedCustomDirectEventTypeConstants()" }
        /**
         * The registration name equals the event name, so JS listens through a prop named
         * onLevelChange.
         */
        return MapBuilder.of(EVENT_ON_LEVEL_CHANGE, MapBuilder.of("registrationName", EVENT_ON_LEVEL_CHANGE))
    }

    @ReactProp(name = "data")
    fun setLevelInfo(view: LevelScrollView, data: String) {
        // The JSON string from JS is decoded with the type captured by LevelInfoTypeToken.
        val levelInfos = Gsons.default.safelyFromJsonType<LevelInfos>(data, LevelInfoTypeToken().type)
        LogManager.logDebug(TAG) { "data from rn : $levelInfos" }
        view.setLevelInfos(levelInfos)
    }


    override fun createViewInstance(reactContext: ThemedReactContext): LevelScrollView {
        LogManager.logDebug(TAG) { "createViewInstance()" }

        val view = LevelScrollView(reactContext)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The listener holds this view so that onPageSelected can target the event at the view's
        // own id.
        view.setOuterOnPageChangeListener(PageChangeListener(reactContext, view))
        view.initPager()
        return view
    }

    class PageChangeListener(
        private val context: ThemedReactContext,
        private val view: LevelScrollView
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // The index sent to JS is 1-based
            context.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(view.id, EVENT_ON_LEVEL_CHANGE, Arguments.createMap()
                    .also {
                        // For example, the first page (position 0) is reported as index 1, and
                        // position 2 as index 3.
                        it.putInt("index", position + 1)
                    })
        }

        override fun onPageScrollStateChanged(state: Int) = Unit

    }
}
