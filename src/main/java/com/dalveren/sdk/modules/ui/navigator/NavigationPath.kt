package com.dalveren.sdk.modules.ui.navigator

import app.logging2.LogManager

/**
 * Where an SDK navigation goes: a native screen (by activity class name) or a link.
 */
class NavigationPath(private val activityName: String? = null, private val url: String? = null) {

    /** Whether the path names a native screen. */
    fun hasActivity(): Boolean = !activityName.isNullOrEmpty()

    /** The native screen's activity class name. */
    fun getActivityName(): String = activityName.orEmpty()

    /** Whether the path is a link. */
    fun hasUrl(): Boolean = !url.isNullOrEmpty()

    /** The link. */
    fun getUrl(): String = url.orEmpty()

    /** A path that is neither: nothing can open it. */
    fun logNothingToOpen() {
        LogManager.logWarning("NavigationPath") { "no screen or link to open" }
    }
}
