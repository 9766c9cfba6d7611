package com.dalveren.luban.module.image.business

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import app.albedor.PageTrackingInitializer
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.common.model.MonitorEventType
import com.dalveren.luban.common.observer.ApmMonitorEventObserver
import com.dalveren.luban.common.observer.CallbackObserver
import com.dalveren.luban.module.image.data.ImageLoadInfo
import image.DefaultImageInfo
import image.ImageEventListener
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Glide's request listener for every load: when a load ends it takes the download timing the
 * event listener filed under the image's URL (none for a load served from a cache), adds the
 * decode time, size, source and page, tells the observer's callbacks (DECODE) and reports the
 * load. It never consumes the result: the target still gets it.
 */
class ImageRequestListener(
    private val module: ImageModuleApi,
    private val eventListener: ImageEventListener,
    private val observer: CallbackObserver<IImageCallback>
) : RequestListener<Any> {

    override fun onResourceReady(
        resource: Any?,
        model: Any?,
        target: Target<Any>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val info = loadEnded(model)
        info.isSuccess = true
        info.dataSource = dataSource?.name ?: ""
        when (resource) {
            is Bitmap -> {
                info.width = resource.width
                info.height = resource.height
            }
            is Drawable -> {
                info.width = resource.intrinsicWidth
                info.height = resource.intrinsicHeight
            }
        }
        observer.dispatch { it.onImageEvent(IImageCallback.ImageEventType.DECODE, info) }
        ApmMonitorEventObserver.onEventEnd(MonitorEventType.IMAGE, info)
        module.report(info)
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>?,
        isFirstResource: Boolean
    ): Boolean {
        val info = loadEnded(model)
        info.isSuccess = false
        if (info.errorMsg.isEmpty()) {
            info.errorMsg = e?.message ?: "load failed"
        }
        ApmMonitorEventObserver.onEventEnd(MonitorEventType.IMAGE, info)
        module.report(info)
        return false
    }

    /** The load's info with its costs up to now: from its download when there was one. */
    private fun loadEnded(model: Any?): DefaultImageInfo {
        val now = SystemClock.uptimeMillis()
        val url = urlOf(model)
        val info = eventListener.takeImageInfo(url) ?: ImageLoadInfo(url)
        if (info is ImageLoadInfo && info.downloadStart > 0) {
            info.totalCost = now - info.downloadStart
            if (info.downloadEnd > 0) {
                info.decodeCost = now - info.downloadEnd
            }
        }
        info.pageId = PageTrackingInitializer.getPageProvider().getPageId()
        return info
    }

    /** The URL the download of this model is filed under (OkHttp's form of it), or the model as text. */
    private fun urlOf(model: Any?): String {
        val text = if (model is GlideUrl) model.toStringUrl() else model?.toString() ?: ""
        return text.toHttpUrlOrNull()?.toString() ?: text
    }
}
