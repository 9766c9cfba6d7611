package com.dalveren.react.sdk.bridge.modules.app.statusbar

import android.view.View

/**
 * Restyles the status bar of the window that owns the decor view: style 1 (light) gives dark icons
 * for a light background, any other style light icons.
 */
class ConfigureStatusBarStyleRunnable(private val decorView: View, private val style: Int) : Runnable {
    override fun run() {
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (style == LIGHT) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private companion object {
        const val LIGHT = 1
    }
}
