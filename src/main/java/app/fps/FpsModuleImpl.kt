/*
 * Meets the frame-rate module contract with empty bodies, so scene start/stop, tab show/hide and
 * touch dispatch can be called in any order, with null contexts or events, and nothing happens.
 */
package app.fps

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import app.albedor.PageTrackingProvider
import com.dalveren.luban.api.fps.FpsModuleApi

/**
 * No-op [FpsModuleApi] implementation
 */
class FpsModuleImpl : FpsModuleApi {

    override fun startScene(scenario: String) {
    }

    override fun stopScene(scenario: String) {
    }

    override fun onTabShow(context: Context?, pageTracking: PageTrackingProvider) {
    }

    override fun onTabHide(context: Context?, pageTracking: PageTrackingProvider) {
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {
    }
}
