package com.dalveren.luban.module.image.business

import android.content.Context
import apm.config.ApmSwitches
import app.config4.MonitorConfig
import app.custom.factories.TaskModule
import app.task2.TaskProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.observer.CallbackObserver
import com.dalveren.luban.module.image.data.ImagePbInfo
import com.dalveren.luban.report.reporter_pb.PbReporter
import image.DefaultImageInfo
import image.ImageEventListener
import java.io.InputStream
import okhttp3.OkHttpClient

/**
 * The image monitor's module: the host's Glide takes its request listener and, through
 * injectGlide, its URL loader on an OkHttp client with its event listener; every load then ends in
 * report(), which sends the image's info through PbReporter while the IMAGE task has turned
 * reports on.
 */
class ImageModule : ImageModuleApi, TaskModule {

    private val observer = CallbackObserver<IImageCallback>()

    private val eventListener = ImageLoadEventListener(observer)

    private val requestListener = ImageRequestListener(this, eventListener, observer)

    override fun taskFactory(): TaskProvider =
        ImageTaskProvider(ApmSwitches.imageMonitorOn, MonitorConfig.imageMonitor)

    override fun getRequestListener(): RequestListener<Any> = requestListener

    override fun getImageEventListener(): ImageEventListener = eventListener

    override fun getImageObserver(): CallbackObserver<IImageCallback> = observer

    /**
     * Glide fetches URLs through the image module's loader, on the host's client (a new one without)
     * with the module's event listener; disableOkHttpCache leaves that client without an HTTP cache.
     */
    override fun injectGlide(
        context: Context,
        glide: Glide,
        registry: Registry,
        okHttpClient: OkHttpClient?,
        disableOkHttpCache: Boolean
    ) {
        val client = (okHttpClient ?: OkHttpClient()).newBuilder()
            .eventListener(eventListener)
            .apply { if (disableOkHttpCache) cache(null) }
            .build()
        registry.replace(GlideUrl::class.java, InputStream::class.java, ImageUrlLoader.Factory(client))
        LLog.info(TAG, "injectGlide: URL loads go through OkHttp, cache ${if (disableOkHttpCache) "off" else "as the client has it"}")
    }

    override fun report(imageInfo: DefaultImageInfo) {
        LLog.info(TAG, "report $imageInfo")
        PbReporter.report(ImagePbInfo(imageInfo), reportEnabled)
    }

    companion object {
        private const val TAG = "IMAGE_Module"

        /** Set by the IMAGE task when TaskManager starts it (its toggle on and its session sampled). */
        @Volatile
        var reportEnabled: Boolean = false
            internal set
    }
}
