/*
 * Adapts a PermissionRequester result into the web view file picker's PermissionListener and is
 * used by DefaultLiveChatActivity. Both result lists are passed through unchanged, even when null,
 * and only the popup action is converted between the two enum types.
 */
package com.dalveren.sz.library.livechat

import app.livechat.permission.PermissionRequester
import com.dalveren.sz.livechat.addon.permission.proto.PopupTapAction
import com.dalveren.sz.livechatcontainer.manager.webviewfilepicker.IPermissionProvider

class PermissionResultAdapter(private val listener: IPermissionProvider.PermissionListener) :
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
            // Every constant other than NONE and CANCEL is reported as SETTINGS.
            listener.onPermissionResult(
                permissionResults,
                authorizationStatuses,
                IPermissionProvider.PopupTapAction.SETTINGS
            )
        }

    }
}
