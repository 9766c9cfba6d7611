/*
 * Contract for sharing from an activity: one method shares data directly, the other shows a
 * sharing panel, and each reports its outcome through its own single-method callback.
 */
package app.share

import android.app.Activity
import app.sharing.ErrorResponse
import app.sharing.ShowSharingPanelMessage
import app.sharing.ShowSharingPanelResult
import app.sharing.SharingDataMessage

interface SharingService {

    /**
     * The outcome arrives as an ErrorResponse passed to the callback.
     */
    fun share(
        activity: Activity,
        sharingDataMessage: SharingDataMessage,
        callback: ShareResultCallback
    )

    fun showSharingPanel(
        activity: Activity,
        showSharingPanelMessage: ShowSharingPanelMessage,
        callback: SharingPanelCallback
    )

    /**
     * Being a fun interface, callers can pass a Kotlin lambda for this callback.
     */
    fun interface ShareResultCallback {
        fun onResult(shareDataResult: ErrorResponse)
    }

    /**
     * Receives the panel's result object once the panel finishes.
     */
    fun interface SharingPanelCallback {
        fun onResult(showSharingPanelResult: ShowSharingPanelResult)
    }
}
