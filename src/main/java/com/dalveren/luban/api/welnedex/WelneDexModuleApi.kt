package com.dalveren.luban.api.welnedex

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import app.albedor.PageTrackingProvider

/** The React Native lag monitor: fed with the RN context, touches and tab switches. */
interface WelneDexModuleApi {
    fun onReactContextInitialized()

    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)

    fun onTabShow(context: Context?, pageTracking: PageTrackingProvider)

    fun onTabHide(context: Context?, pageTracking: PageTrackingProvider)
}
