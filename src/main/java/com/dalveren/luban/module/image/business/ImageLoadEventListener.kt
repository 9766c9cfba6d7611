package com.dalveren.luban.module.image.business

import android.os.SystemClock
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.common.model.MonitorEventType
import com.dalveren.luban.common.observer.ApmMonitorEventObserver
import com.dalveren.luban.common.observer.CallbackObserver
import com.dalveren.luban.module.image.data.ImageLoadInfo
import image.DefaultImageInfo
import image.ImageEventListener
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Response

/**
 * Times the downloads of the image pipeline's OkHttp client: each call's info is filed under its
 * URL from its start, and its end tells the observer's callbacks (DOWNLOAD).
 */
class ImageLoadEventListener(
    private val observer: CallbackObserver<IImageCallback>
) : ImageEventListener() {

    private val loads = ConcurrentHashMap<String, ImageLoadInfo>()

    private fun urlOf(call: Call): String = call.request().url.toString()

    override fun callStart(call: Call) {
        val info = ImageLoadInfo(urlOf(call)).apply { downloadStart = SystemClock.uptimeMillis() }
        loads[info.url] = info
        ApmMonitorEventObserver.onEventStart(MonitorEventType.IMAGE, info)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        loads[urlOf(call)]?.httpCode = response.code
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        loads[urlOf(call)]?.fileSize = byteCount
    }

    override fun callEnd(call: Call) {
        downloadEnded(call, null)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        downloadEnded(call, ioe)
        // a canceled download's request was cleared: Glide tells its listener nothing, so nothing takes the info
        if (call.isCanceled()) {
            loads.remove(urlOf(call))
        }
    }

    private fun downloadEnded(call: Call, error: IOException?) {
        val info = loads[urlOf(call)] ?: return
        info.downloadEnd = SystemClock.uptimeMillis()
        info.downloadCost = info.downloadEnd - info.downloadStart
        error?.let { info.errorMsg = it.toString() }
        observer.dispatch { it.onImageEvent(IImageCallback.ImageEventType.DOWNLOAD, info) }
    }

    override fun takeImageInfo(url: String): DefaultImageInfo? = loads.remove(url)
}
