/*
 * Builds floating overlay wrappers from FloatingViewInfo: createWrapper first checks that the data
 * type fits the view type, then picks the overlay view class for that type. Three view types are
 * supported. reportInvalidView throws only in debug builds, so elsewhere a mismatch passes
 * silently and a wrapper is still built, while an unknown type returns null.
 */
package app.floating

import android.content.Context
import app.floating2.FloatingViewInfo
import app.model2.NewsItem
import ui.overlay.OverlayView
import com.dalveren.foody.driver.floatingview.FloatingViewWrapper
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.floatingview.impl.SimpleNotifyFloatView
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData
import com.dalveren.foody.driver.im.view.ChatMsgNotifyFloatingView
import com.dalveren.foody.driver.im.view.ChatV5MsgNotifyFloatingView
import appstate.AppContextHolder

object FloatingViewFactory {
    @Suppress("UNCHECKED_CAST")
    fun <T> validateViewInfo(viewInfo: FloatingViewInfo<T>) {
        when (viewInfo.viewType) {
            ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> {
                // For example, an IM notify view whose data is a NewsItem is reported here.
                if (viewInfo.data !is ChatMsgNotifyData) {
                    reportInvalidView()
                }
            }

            ViewType.VIEW_TYPE_SIMPLE_NOTIFY -> if (viewInfo.data !is NewsItem) {
                reportInvalidView()
            }

            ViewType.VIEW_TYPE_V5_IM_MSG_NOTIFY -> {
                if (viewInfo.data !is V5ChatMsgNotifyData) {
                    reportInvalidView()
                }
            }

            else -> {
                reportInvalidView()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createWrapper(context: Context, viewInfo: FloatingViewInfo<T>): FloatingViewWrapper<T>? {
        // In debug builds a bad pair throws here, before any view is created.
        validateViewInfo(viewInfo)
        return when (viewInfo.viewType) {
            ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> {
                FloatingViewWrapper(ChatMsgNotifyFloatingView(context) as OverlayView<T>, viewInfo)
            }
            ViewType.VIEW_TYPE_SIMPLE_NOTIFY -> FloatingViewWrapper(
                SimpleNotifyFloatView(
                    context
                ) as OverlayView<T>, viewInfo
            )
            ViewType.VIEW_TYPE_V5_IM_MSG_NOTIFY -> FloatingViewWrapper(
                ChatV5MsgNotifyFloatingView(context) as OverlayView<T>,
                viewInfo
            )
            else -> {
                // Unknown types were already reported by validateViewInfo, so in debug builds this
                // line is not reached.
                reportInvalidView()
                null
            }
        }
    }

    /**
     * Outside debug builds this is a no-op.
     */
    fun reportInvalidView() {
        if (AppContextHolder.isDebug()) {
            throw IllegalArgumentException("createViewWrapper failed: view type or data is not valid")
        }
    }
}
