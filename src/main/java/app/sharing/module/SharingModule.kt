/*
 * React bridge module that relays two sharing calls to a SharingService and answers the JavaScript
 * side through PromiseResolver. Each method passes its activity and message straight to the
 * service together with an anonymous callback, and only that callback resolves the promise, so the
 * promise settles only after the service calls onResult.
 */
package app.sharing.module

import android.app.Activity
import app.share.SharingService
import app.sharing.ErrorResponse
import app.sharing.SharingDataMessage
import app.sharing.ShowSharingPanelMessage
import app.sharing.ShowSharingPanelResult
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

class SharingModule(private val provider: SharingService) : ReactBaseModuleHelper() {

    fun showSharingPanel(
        activity: Activity,
        showSharingPanelMessage: ShowSharingPanelMessage,
        promiseResolver: PromiseResolver<ShowSharingPanelResult>
    ) {
        // The panel result is resolved as is, whatever outcome it reports.
        provider.showSharingPanel(activity, showSharingPanelMessage, object : SharingService.SharingPanelCallback {
            override fun onResult(showSharingPanelResult: ShowSharingPanelResult) {
                promiseResolver.resolve(showSharingPanelResult)
            }
        })
    }

    fun shareData(
        activity: Activity,
        sharingDataMessage: SharingDataMessage,
        promiseResolver: PromiseResolver<ErrorResponse>
    ) {
        // The ErrorResponse is resolved, not rejected, so callers read failure from its content.
        provider.share(activity, sharingDataMessage, object : SharingService.ShareResultCallback {
            override fun onResult(shareDataResult: ErrorResponse) {
                promiseResolver.resolve(shareDataResult)
            }
        })
    }
}
