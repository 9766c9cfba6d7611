/*
 * Opens the media SDK's album picker for the web page. The request's source, business id, media
 * type, selection count and video limits are copied into a global config, a media job is created
 * from it, and the album is opened with a callback handler bound to this handler. The companion
 * holds process-wide timestamps and readyIds collections, which outlive any one handler;
 * StartUploadHandler reads readyIds. It also holds one CalreTiaApi runner shared by all instances.
 */
package app.calretia.handler

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.media.bridge.CalreTiaApi
import com.dalveren.sz.library.calretia.bridge.entity.MediaSelectRequest
import com.dalveren.sz.mediasdk.SSZMediaManager

class SelectMediaHandler(mContext: Activity) :
    CalreTiaHandler<MediaSelectRequest>(mContext, MediaSelectRequest::class.java) {

    companion object {
        @JvmStatic
        val timestamps = HashMap<String, Long>()

        @JvmStatic
        val readyIds = HashSet<String>()

        private var mediaJobRunner = CalreTiaApi()
    }

    override fun getActionName() = "mediaSelect"

    override fun handleRequest(request: MediaSelectRequest) {
        // The work is posted to the main looper, so handleRequest returns before the picker opens
        // and sends no reply itself.
        Handler(Looper.getMainLooper()).post {
            val globalConfig = mediaJobRunner.buildGlobalConfig(activity)
            globalConfig.generalConfig.integrationType = request.source
            globalConfig.generalConfig.businessId = request.getBizIdForMediaSDK()
            globalConfig.generalConfig.mediaFolderName =
                "media_select_addon_${request.getBizIdForMediaSDK()}"

            globalConfig.albumConfig.mediaType = request.mediaType
            globalConfig.albumConfig.maxCount = request.maxSelectCount
            globalConfig.albumConfig.minDuration = request.videoMiniDuration
            globalConfig.albumConfig.maxDuration = request.videoMaxDuration
            globalConfig.albumConfig.videoMaxSize = request.videoMaxSize

            // Media type 0 maps to camera type 3; any other value is passed through unchanged as
            // the camera type.
            if(request.mediaType == 0) {
                globalConfig.cameraConfig.cameraType = 3
            }else{
                globalConfig.cameraConfig.cameraType = request.mediaType
            }
            globalConfig.cameraConfig.minDuration = request.videoMiniDuration
            globalConfig.cameraConfig.maxDuration = request.videoMaxDuration

            val jobId = SSZMediaManager.getInstance().createMediaJob(globalConfig)
            mediaJobRunner.openAlbum(activity, jobId, CalreTiaApi.MediaCallbackHandler(this))
        }
    }
}
