/*
 * Converts PermissionRequester results for DefaultWebActivity's file picker listener, using the
 * same mapping as PermissionResultAdapter. NONE stays NONE, CANCEL stays CANCEL, and the lists are
 * passed on as they are, even when null.
 */
package com.dalveren.sz.library.livechat

import app.livechat.permission.PermissionRequester
import com.dalveren.sz.livechat.addon.permission.proto.PopupTapAction
import com.dalveren.sz.livechatcontainer.manager.webviewfilepicker.IPermissionProvider

class WebPermissionResultAdapter(private val listener: IPermissionProvider.PermissionListener) :
    PermissionRequester.PermissionResultListener {
    override fun onResult(
        permissionResults: List<Boolean>?,
        authorizationStatuses: List<Int>?,
        popupTapAction: PopupTapAction
    ) {
        if (popupTapAction == PopupTapAction.NONE) {
            listener.onPermissionResult(
                permissionResults,
                authorizationStatuses,
                IPermissionProvider.PopupTapAction.NONE
            )
        } else if (popupTapAction == PopupTapAction.CANCEL) {
            listener.onPermissionResult(
                permissionResults,
                authorizationStatuses,
                IPermissionProvider.PopupTapAction.CANCEL
            )
        } else {
            // Every remaining popup action, whatever its value, is sent to the listener as
            // SETTINGS.
            listener.onPermissionResult(
                permissionResults,
                authorizationStatuses,
                IPermissionProvider.PopupTapAction.SETTINGS
            )
        }

    }
}
