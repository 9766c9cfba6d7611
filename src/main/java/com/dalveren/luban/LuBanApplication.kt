/*
 * Captures uptimeMillis once, when LuBanApplication's class is initialized, and returns that fixed
 * timestamp from getClassLoadedTime.
 */
package com.dalveren.luban

import android.app.Application
import android.os.SystemClock
import androidx.annotation.Keep

@Keep
abstract class LuBanApplication : Application() {
    companion object {
        private val classLoadedTime = SystemClock.uptimeMillis()

        @JvmStatic
        fun getClassLoadedTime() = classLoadedTime
    }
}
