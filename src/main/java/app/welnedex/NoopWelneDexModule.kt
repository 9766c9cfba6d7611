/*
 * Implements WelneDexModuleApi with empty methods, so touch events, tab show and hide callbacks
 * and React context initialization are accepted and ignored without touching the activity, context
 * or page tracking.
 */
package app.welnedex

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import app.albedor.PageTrackingProvider
import com.dalveren.luban.api.welnedex.WelneDexModuleApi

class NoopWelneDexModule : WelneDexModuleApi {
    override fun onReactContextInitialized() {
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {
    }

    override fun onTabShow(context: Context?, pageTracking: PageTrackingProvider) {
    }

    override fun onTabHide(context: Context?, pageTracking: PageTrackingProvider) {
    }
}
