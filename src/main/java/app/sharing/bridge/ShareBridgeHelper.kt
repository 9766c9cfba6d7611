/*
 * React bridge helper that forwards to its OverlayHandler, showing it for an activity with a
 * LoginRequest and hiding it on release.
 */
package app.sharing.bridge

import android.app.Activity
import app.login.LoginRequest
import app.overlay.OverlayHandler
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

class ShareBridgeHelper(private val provider: OverlayHandler) : ReactBaseModuleHelper() {

    fun release() {
        provider.hide()
    }

    fun shareContent(activity: Activity, request: LoginRequest) {
        provider.show(activity, request)
    }
}
