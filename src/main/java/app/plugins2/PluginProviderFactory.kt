/*
 * Supplies the web-view handlers for media selection and upload management as a HandlerRegistry.
 * The factory builds an anonymous registry whose getHandlers lists eight handlers, all built with
 * the same activity, covering selecting media, starting, cancelling and checking uploads, cleanup,
 * deletion, and progress listening.
 */
package app.plugins2

import android.app.Activity

import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler
import app.calretia.handler.CancelUploadHandler
import app.calretia.handler.CleanUpWithTimestampHandler
import app.calretia.handler.DeleteWithIdsHandler
import app.calretia.handler.GetStatusWithIdHandler
import app.calretia.handler.SelectMediaHandler
import app.calretia.handler.StartListeningUploadProgressHandler
import app.calretia.handler.StartUploadHandler
import app.calretia.handler.StopListeningUploadProgressHandler

class PluginProviderFactory {

    /**
     * Each call to getHandlers builds new handler instances, so separate calls return different
     * objects bound to the same activity.
     */
    fun createPlugins(activity: Activity): HandlerRegistry =
        object : HandlerRegistry() {
            override fun getHandlers(): List<WebViewHandler<*, *>> =
                listOf(
                    SelectMediaHandler(activity),
                    StartUploadHandler(activity),
                    GetStatusWithIdHandler(activity),
                    CancelUploadHandler(activity),
                    CleanUpWithTimestampHandler(activity),
                    DeleteWithIdsHandler(activity),
                    StartListeningUploadProgressHandler(activity),
                    StopListeningUploadProgressHandler(activity)
                )
        }
}
