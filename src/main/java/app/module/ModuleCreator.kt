package app.module

import android.app.Activity
import android.content.pm.ActivityInfo
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest

/**
 * What the live-chat page's configurePage call does to the screen that shows it: the navbar title
 * becomes the screen's title, and enableRotation 1 lets the user rotate it (anything else keeps it
 * in portrait). A host overrides it to do that its own way.
 */
interface ModuleCreator {
    fun configurePage(activity: Activity, request: ConfigurePageRequest) {
        request.navbar?.title?.let { activity.title = it }
        request.config?.let {
            activity.requestedOrientation = if (it.enableRotation == 1) {
                ActivityInfo.SCREEN_ORIENTATION_USER
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
}
