/*
 * Contract for requesting runtime permissions from an Activity, with one callback that reports
 * per-permission results, statuses and which popup button the user tapped.
 */
package com.dalveren.sz.livechatcontainer.manager.webviewfilepicker

import android.app.Activity

interface IPermissionProvider {

    enum class PopupTapAction {
        NONE,
        CANCEL,
        SETTINGS
    }

    fun interface PermissionListener {
        fun onPermissionResult(permissionResults: List<Boolean>?, authorizationStatuses: List<Int>?, popupTapAction: PopupTapAction)
    }

    fun requestPermission(activity: Activity, request: List<String>, listener: PermissionListener)
}
