/*
 * Variant of the React activity for transparent pages: it skips the parent's status bar and
 * container setup, drops the closing animation, and reports page tracking under the screen name
 * or, when that is null, its own class name.
 */
package com.dalveren.android.react.impl.activity

import android.os.Build
import app.albedor.PageTrackingInfo
import app.albedor.PageTrackingProvider
import com.dalveren.react.sdk.activity.ReactTransparentActivity

open class TransparentBusinessReactActivity: BusinessReactActivity(), ReactTransparentActivity {
    private val pageTracking: PageTrackingProvider = object : PageTrackingProvider {
        override fun getPageTrackingInfo(): PageTrackingInfo {
            return PageTrackingInfo(screenName ?: this@TransparentBusinessReactActivity.javaClass.simpleName, true)
        }
    }

    override fun beforeMainBundleLoaded() {
    }

    override fun initContainer() {
    }

    override val pageTrackingInstance: PageTrackingProvider get() = pageTracking

    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (isAndroid8_0()) {
            // orientation requests are ignored on Android 8.0
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish with 0 for both animations so the page closes without a
        // transition.
        overridePendingTransition(0, 0)
    }

    fun isAndroid8_0(): Boolean {
        return Build.VERSION.SDK_INT == 26
    }
}
