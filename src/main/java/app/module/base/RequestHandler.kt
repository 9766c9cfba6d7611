/*
 * Receives full-screen image requests and activity results; ModuleFactory passes its instance to
 * each FullScreenImageHandler it builds.
 */
package app.module.base

import android.app.Activity
import android.content.Intent
import app.bridge.fullscreen.FullScreenImageRequest

interface RequestHandler {
    fun handleRequest(request: FullScreenImageRequest)

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
}
