/*
 * Cancels the upload of each id in the request through MediaUploadManager, then answers with code
 * 0.
 */
package app.calretia.handler

import android.app.Activity
import com.dalveren.sz.library.calretia.bridge.entity.MediaOnlyIdsRequest
import com.dalveren.sz.library.calretia.bridge.entity.MediaResponse
import calretia.MediaUploadManager

class CancelUploadHandler(mContext: Activity) :
    CalreTiaHandler<MediaOnlyIdsRequest>(mContext, MediaOnlyIdsRequest::class.java) {

    override fun getActionName() = "mediaCancelUploadWithIds"

    override fun handleRequest(request: MediaOnlyIdsRequest) {
        request.ids.forEach {
            MediaUploadManager.cancelUpload(it, this)
        }
        // Success is sent even for an empty id list, since the outcome of cancelUpload is not
        // used.
        sendResponse(MediaResponse(0, ""))
    }

}
