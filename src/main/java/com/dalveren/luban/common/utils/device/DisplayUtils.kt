package com.dalveren.luban.common.utils.device

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import appstate.AppContextHolder

/** The default display's refresh rate (frames per second), 60 when it can't be read. */
object DisplayUtils {

    fun getDeviceFreshRate(): Float = try {
        val dm = AppContextHolder.appContext?.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        dm?.getDisplay(Display.DEFAULT_DISPLAY)?.refreshRate ?: 60f
    } catch (e: Throwable) {
        60f
    }
}
