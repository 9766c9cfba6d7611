/*
 * Forwards tab show and hide events for an Activity's view to LuBanCoreInner, while api() throws
 * instead of returning a module.
 */
package com.dalveren.luban

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import com.dalveren.luban.inner.LuBanCoreInner
import app.module3.ModuleApiProvider
import app.albedor.PageTrackingProvider

class ActivityApi : ModuleApiProvider<Any>() {
    override fun api(): Any {
        throw RuntimeException("Not yet implemented")
    }

    /**
     * This is a member extension, callable only with an ActivityApi in scope. It ignores the
     * Activity receiver and passes only the view and tracker on.
     */
    @Keep
    fun Activity.lubanOnTabShow(
        view: View,
        pageTracking: PageTrackingProvider,
        isShouldBeLcp: Boolean
    ) {
        onTabShow(view, pageTracking, isShouldBeLcp)
    }

    @Keep
    fun onTabShow(
        view: View,
        pageTracking: PageTrackingProvider,
        isShouldBeLcp: Boolean
    ) {
        LuBanCoreInner.onTabShow(view, pageTracking, isShouldBeLcp)
    }

    @Keep
    fun Activity.lubanOnTabHide(
        view: View,
        pageTracking: PageTrackingProvider
    ) {
        onTabHide(view, pageTracking)
    }

    @Keep
    fun onTabHide(
        view: View,
        pageTracking: PageTrackingProvider
    ) {
        LuBanCoreInner.onTabHide(view, pageTracking)
    }
}
