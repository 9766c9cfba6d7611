/*
 * Bridges MedalCarouselView into React Native under the name "TierScrollView". Props set its
 * width, height, icon URLs, scale difference and initial position. After each batch of prop
 * updates, onAfterUpdateTransaction calls setupCarousel, so the carousel is built from all props
 * in the batch together. JS can send scrollNext and scrollBack by name or by numeric id, and both
 * paths end in the Int overload of receiveCommand. Page selection comes back to JS as an
 * "onPageSelected" event carrying the 0-based position.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.foody.driver.widgets.MedalCarouselView
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import app.logging2.LogManager

@ReactViewManager("TierScrollView")
class MedalCarouselViewManager : BaseViewManager<MedalCarouselView>() {
    companion object {
        private const val TAG = "MedalCarouselViewManager"
        private const val COMMAND_SCROLL_NEXT = "scrollNext"
        /**
         * The command ids must stay distinct, because getCommandsMap and the when in
         * receiveCommand both depend on them.
         */
        private const val COMMAND_ID_SCROLL_NEXT = 10
        private const val COMMAND_SCROLL_BACK = "scrollBack"
        private const val COMMAND_ID_SCROLL_BACK = 20

        private const val EVENT_ON_PAGE_SELECTED = "onPageSelected"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): MedalCarouselView {
        val view = MedalCarouselView(reactContext)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.setOuterOnPageChangeListener(PageChangeListener(reactContext, view))
        return view
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.of(
            EVENT_ON_PAGE_SELECTED,
            MapBuilder.of("registrationName", EVENT_ON_PAGE_SELECTED)
        )
    }

    /**
     * This runs after every prop in an update has been applied. Because of that, setupCarousel
     * sees itemUrl, diffScale and initPosition together, whatever order JS sets them in.
     */
    override fun onAfterUpdateTransaction(view: MedalCarouselView) {
        view.setupCarousel()
        super.onAfterUpdateTransaction(view)
    }

    @ReactProp(name = "height")
    fun setHeight(view: MedalCarouselView, height: Int) {
        val lp = view.layoutParams
        // When the view has no layout params yet, the height is ignored.
        if (lp != null) {
            lp.height = height
            // The same params object is assigned back, which makes the view request a new layout.
            // Changing lp alone would not do that.
            view.layoutParams = lp
        }
    }

    @ReactProp(name = "itemUrl")
    fun setItemUrls(view: MedalCarouselView, data: ReadableArray) {
        val list = arrayListOf<String>()
        LogManager.logDebug(TAG) { data.toString() }
        // Each element is read as a string. Null results are dropped, and reads that throw are
        // logged and skipped. So ["a", null, "b"] yields ["a", "b"], and the list can be shorter
        // than data.
        for (index in 0 until data.size()) {
            try {
                data.getString(index)?.also {
                    list.add(it)
                }
            } catch (e: Exception) {
                LogManager.logVerbose(TAG) {
                    "Got $e. Invalid item on position $index"
                }
            }
        }
        view.setIconUrls(list)
    }

    @ReactProp(name = "width")
    fun setWidth(view: MedalCarouselView, width: Int) {
        val lp = view.layoutParams
        if (lp != null) {
            lp.width = width
            view.layoutParams = lp
        }
    }

    override fun getCommandsMap(): MutableMap<String, Int> {
        return mutableMapOf<String, Int>().apply {
            put(COMMAND_SCROLL_NEXT, COMMAND_ID_SCROLL_NEXT)
            put(COMMAND_SCROLL_BACK, COMMAND_ID_SCROLL_BACK)
        }
    }

    override fun receiveCommand(root: MedalCarouselView, commandId: String?, args: ReadableArray?) {
        if (commandId == null) {
            return
        }
        // JS command names are mapped to ids through getCommandsMap, so "scrollNext" becomes 10.
        // Unknown names return here silently.
        val id = commandsMap.get(commandId) ?: return
        receiveCommand(root, id, args)
    }

    override fun receiveCommand(root: MedalCarouselView, commandId: Int, args: ReadableArray?) {
        // Ids other than 10 and 20 are ignored.
        when (commandId) {
            COMMAND_ID_SCROLL_NEXT -> {
                scrollNext(root)
            }
            COMMAND_ID_SCROLL_BACK -> {
                scrollBack(root)
            }
        }
    }


    private fun scrollBack(view: MedalCarouselView) {
        // The move is relative to the current item and animated. At item 0 this requests -1, and
        // setCurrentItem handles that value.
        val index = view.currentItem - 1
        view.setCurrentItem(index, true)
    }

    private fun scrollNext(view: MedalCarouselView) {
        val index = view.currentItem + 1
        view.setCurrentItem(index, true)
    }


    @ReactProp(name = "diffScale")
    fun setDiffScale(view: MedalCarouselView, diff: Float) {
        view.setDiffScale(diff)
    }

    @ReactProp(name = "initPosition")
    fun setInitPosition(view: MedalCarouselView, position: Int) {
        view.setInitPosition(position)
    }


    class PageChangeListener(
        private val context: ThemedReactContext,
        private val view: MedalCarouselView
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        /**
         * The position is sent unchanged, so it is 0-based. The event is addressed by view.id to
         * the JS component that owns this view.
         */
        override fun onPageSelected(position: Int) {
            context.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(view.id, EVENT_ON_PAGE_SELECTED, Arguments.createMap()
                    .also {
                        it.putInt("position", position)
                    })
        }

        override fun onPageScrollStateChanged(state: Int) = Unit
    }
}
