/*
 * Hands the request's whole id list to SqlHelper.deleteByIds in one call and then replies with
 * code 0.
 */
package app.calretia.handler

import android.app.Activity
import com.dalveren.sz.library.calretia.bridge.entity.MediaOnlyIdsRequest
import com.dalveren.sz.library.calretia.bridge.entity.MediaResponse
import com.dalveren.sz.library.calretia.sql.SqlHelper

class DeleteWithIdsHandler(mContext: Activity) :
    CalreTiaHandler<MediaOnlyIdsRequest>(mContext, MediaOnlyIdsRequest::class.java) {

    override fun getActionName() = "mediaDeleteWithIds"

    override fun handleRequest(request: MediaOnlyIdsRequest) {
        SqlHelper.getInstance().deleteByIds(request.ids)
        // The reply carries no data and is code 0 regardless of how many ids matched.
        sendResponse(MediaResponse(0, ""))
    }

}
