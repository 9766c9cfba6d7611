package app.livechat.permission

import android.app.Activity
import com.dalveren.sz.livechat.addon.permission.proto.PopupTapAction
import permissionrequest.PermissionRequest2

/**
 *  Requests permissions and reports the result through [PermissionResultListener].
 */
interface PermissionRequester {

    /**
     * The outcome is delivered through listener, not returned, and may arrive after this call
     * returns.
     */
    fun requestPermissions(activity: Activity,
                           request: PermissionRequest2,
                           listener: PermissionResultListener)

    /**
     * Both result lists are nullable, so listeners must handle a missing result.
     */
    interface PermissionResultListener {

        /**
         *  This method must be called when permission result is retrieved.
         *
         *  @param permissionResults    The list of permission request result.
         */
        fun onResult(permissionResults: List<Boolean>?, authorizationStatuses: List<Int>?, popupTapAction: PopupTapAction)

    }

}
