/*
 * Clears the shared listeningUploadProgress flag; handle is overridden, so no response is sent and
 * handleRequest never runs.
 */
package app.calretia.handler

import android.app.Activity

class StopListeningUploadProgressHandler(mContext: Activity) :
    CalreTiaHandler<Any>(mContext, Any::class.java) {
    override fun handleRequest(request: Any){

    }

    override fun handle(param: Any?) {
        listeningUploadProgress = false
    }

    override fun getActionName() = "mediaStopListeningForUploadProgress"
}
