/*
 * Serves the "previewFile" bridge action. A null request or a request without a URL is answered at
 * once with an error result. Otherwise the URL and file name are passed to the Downloader along
 * with an empty callback object.
 */
package app.bridge.preview

import android.content.Context
import app.download.DownloadCallback
import app.download.DownloadItem
import app.result.ApiResult
import app.result.ResultBase
import app.web.bridge.BridgeModule
import download.Downloader

class PreviewFileHandler(context: Context, private val provider: Downloader): BridgeModule<DownloadItem, ApiResult<ResultBase>>(context, DownloadItem::class.java,
    ApiResult::class.java as Class<ApiResult<ResultBase>>) {
    override fun getActionName(): String = "previewFile"

    override fun handle(request: DownloadItem?) {
        if (request == null || request.url == null) {
             respond(ApiResult.error("Request object or URL is null"))
            return
        }

        provider.download(request.url, request.fileName, object : DownloadCallback{})
    }
}
