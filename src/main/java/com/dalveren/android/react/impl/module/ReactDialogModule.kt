/*
 * Registers a dialog module whose popup helper shows nothing. initHelper gives DialogModule a
 * PopupDialogHelper with an empty showDialog. showPopup is overridden only to mark it as a
 * @ReactMethod, and it passes every argument unchanged to DialogModule.
 */
package com.dalveren.android.react.impl.module

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.ui.dialog.DialogHelper
import com.dalveren.react.sdk.bridge.modules.ui.dialog.DialogModule
import com.dalveren.react.sdk.bridge.protocol.PopupData
import com.dalveren.react.sdk.bridge.protocol.PopupResponse

class ReactDialogModule(reactContext: ReactApplicationContext) : DialogModule(reactContext) {
    /**
     * Ignores reactHost and returns a new helper on every call.
     */
    override fun initHelper(reactHost: IReactHost?): DialogHelper {
        return PopupDialogHelper()
    }

    @ReactMethod
    override fun showPopup(reactTag: Int, popup: String?, promise: Promise?) {
        super.showPopup(reactTag, popup, promise)
    }

    class PopupDialogHelper : DialogHelper() {
        override fun showDialog(
            activity: Activity,
            reactContext: ReactApplicationContext,
            reactTag: Int,
            popupData: PopupData?,
            resolver: PromiseResolver<PopupResponse>?
        ) {
            // Intentionally does nothing.
        }
    }
}
