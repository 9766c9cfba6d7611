package download2

import appstate.AppContextHolder

/** The screen's size in pixels, from the app's display metrics. */
object ScreenMetrics {
    @JvmStatic
    fun getScreenWidth(): Int = AppContextHolder.getAppContext().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = AppContextHolder.getAppContext().resources.displayMetrics.heightPixels
}
