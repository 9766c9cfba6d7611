/*
 * WebChromeClient that answers page requests for camera and microphone. It grants only the
 * resources whose Android permission the app already holds, and it denies the request when none
 * qualify. Error-level console messages are inspected, but every message goes to the default
 * handling.
 */
package webview.filepicker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

open class FilePickerChromeClient(val appContext: Context) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            // Source and line are read but not used
            consoleMessage.sourceId()
            consoleMessage.lineNumber()
        }
        return super.onConsoleMessage(consoleMessage)
    }

    @RequiresApi(21)
    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request != null) {
            val resources = arrayListOf<String>()
            // Resources other than video and audio capture map to no permission and are never
            // granted. For example, a request for video plus audio while only CAMERA is held
            // grants just video capture.
            for (resource in request.resources) {
                var permission: String? = null
                if (resource != null) {
                    when (resource) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> permission = Manifest.permission.CAMERA
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> permission = Manifest.permission.RECORD_AUDIO
                    }
                }
                if (permission != null && hasPermission(permission)) {
                    resources.add(resource)
                }
            }
            if (resources.isEmpty()) {
                request.deny()
            } else {
                request.grant(resources.toTypedArray())
            }
        } else {
            // A null request falls through to the default WebChromeClient handling.
            super.onPermissionRequest(request)
        }
    }

    /**
     * Checks against appContext, so only permissions already granted to the app count. None are
     * requested here.
     */
    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            appContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
