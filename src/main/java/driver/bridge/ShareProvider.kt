/*
 * Answers share and sharing-panel requests by showing a helper toast with the tag ShareProvider
 * and the request text. It then reports a result with code 0 at once. Neither method uses the
 * activity it is given.
 */
package driver.bridge

import android.app.Activity
import app.init.TodoToastHelper
import app.share.SharingService
import app.sharing.ErrorResponse
import app.sharing.ShowSharingPanelMessage
import app.sharing.ShowSharingPanelResult
import app.sharing.SharingDataMessage

class ShareProvider : SharingService {
    companion object {
        private const val TAG = "ShareProvider"
    }

    override fun share(
        activity: Activity,
        sharingDataMessage: SharingDataMessage,
        callback: SharingService.ShareResultCallback
    ) {
        TodoToastHelper.showTodo(TAG, "shareData(), $sharingDataMessage")
        // The callback runs on the calling thread before share returns, so callers get their
        // result at once.
        callback.onResult(ErrorResponse(0))
    }

    override fun showSharingPanel(
        activity: Activity,
        showSharingPanelMessage: ShowSharingPanelMessage,
        callback: SharingService.SharingPanelCallback
    ) {
        TodoToastHelper.showTodo(TAG, "showSharingPanel(), $showSharingPanelMessage")
        callback.onResult(ShowSharingPanelResult(0))
    }

}
