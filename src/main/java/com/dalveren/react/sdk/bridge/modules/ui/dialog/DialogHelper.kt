package com.dalveren.react.sdk.bridge.modules.ui.dialog

import android.app.Activity
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.dalveren.react.sdk.bridge.protocol.PopupData
import com.dalveren.react.sdk.bridge.protocol.PopupResponse
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Shows a page's dialogs and answers JS with the button the user chose.
 */
abstract class DialogHelper : ReactBaseModuleHelper() {
    abstract fun showDialog(
        activity: Activity,
        reactContext: ReactApplicationContext,
        reactTag: Int,
        popupData: PopupData?,
        resolver: PromiseResolver<PopupResponse>?
    )
}
