/*
 * Passes the request's timestamp to SqlHelper.deleteBefore and then answers with code 0 and no
 * data.
 */
package app.calretia.handler

import android.app.Activity
import com.dalveren.sz.library.calretia.bridge.entity.MediaCleanWithTimeRequest
import com.dalveren.sz.library.calretia.bridge.entity.MediaResponse
import com.dalveren.sz.library.calretia.sql.SqlHelper

class CleanUpWithTimestampHandler(mContext: Activity) :
    CalreTiaHandler<MediaCleanWithTimeRequest>(mContext, MediaCleanWithTimeRequest::class.java) {

    override fun getActionName() = "mediaCleanUpWithTimestamp"

    override fun handleRequest(request: MediaCleanWithTimeRequest) {
        // The timestamp is converted with toString, so deleteBefore receives its text form rather
        // than the raw value.
        SqlHelper.getInstance().deleteBefore(request.timestamp.toString())
        sendResponse(MediaResponse(0, ""))
    }

}
