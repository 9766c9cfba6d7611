/*
 * Records whether the app runs inside a virtual app environment as a Firebase Analytics user
 * property.
 */
package com.dalveren.foody.driver.login.business

import appstate.AppContextHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalveren.android.base.common.VADetectUtils

internal fun reportVirtualAppStatus() {
    // The property is named is_on_virtualapp, and its value is the detection result converted to
    // text.
    FirebaseAnalytics.getInstance(AppContextHolder.context).setUserProperty(
        "is_on_virtualapp", VADetectUtils
            .isVirtualApp(AppContextHolder.context).toString()
    )
}
