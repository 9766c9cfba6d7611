/*
 * Exposes a TierView to React Native as TieringView. JS passes tier data as a JSON string, which
 * is parsed into TierLevelInfo and applied to the view. Page changes in the view go back to JS as
 * onLevelChange events carrying the selected index. Layout uses TierViewNode, which
 * getShadowNodeClass declares and createShadowNodeInstance creates.
 */
package com.dalveren.foody.driver.react.viewmanager

import androidx.viewpager.widget.ViewPager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.react.viewmanager.node.TierViewNode
import com.dalveren.foody.driver.widgets.tieringview.TierView
import com.dalveren.react.anotation.ReactViewManager
import app.logging2.LogManager
import tiermodel.TierLevelInfo

@ReactViewManager("TieringView")
class TierViewManager : BaseViewManager<TierView, TierViewNode>() {

    companion object {
        const val NAME = "TieringView"
        private const val TAG = "TierViewManager"
        private const val EVENT_ON_LEVEL_CHANGE = "onLevelChange"
    }

    override fun getName(): String {
        return NAME
    }

    fun setName(name: String) {
    }

    override fun getShadowNodeClass(): Class<out TierViewNode> {
        return TierViewNode::class.java
    }

    override fun createShadowNodeInstance(context: ReactApplicationContext): TierViewNode {
        return TierViewNode()
    }

    @ReactProp(name = "data")
    fun setTierInfo(view: TierView, data: String) {
        // When the parse yields null, the view keeps its previous tier info; the parsed value is
        // logged either way.
        val tierViewLevelInfo: TierLevelInfo? =
            Gsons.instance.default.safelyFromJsonType(data, object : TypeToken<TierLevelInfo>() {}.type)
        LogManager.logDebug(TAG) { "data from rn : $tierViewLevelInfo" }
        if (tierViewLevelInfo == null) return
        view.setTierInfo(tierViewLevelInfo)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): TierView {
        val tierView = TierView(reactContext)
        // Only onPageSelected reports to JS, since the scroll callbacks are empty; each page
        // selection emits one onLevelChange with the ViewPager's zero-based position as index.
        tierView.setOuterOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(tierView.id, EVENT_ON_LEVEL_CHANGE, Arguments.createMap().also {
                        it.putInt("index", position)
                    })
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        return tierView
    }

    override fun updateExtraData(root: TierView, extraData: Any?) {
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        LogManager.logDebug(TAG) { "getExportedCustomDirectEventTypeConstants()" }
        // Registers onLevelChange as a direct event whose registrationName equals its name,
        // matching the event emitted in createViewInstance.
        return MapBuilder.of<String, Any>(
            EVENT_ON_LEVEL_CHANGE,
            MapBuilder.of("registrationName", EVENT_ON_LEVEL_CHANGE)
        )
    }
}
