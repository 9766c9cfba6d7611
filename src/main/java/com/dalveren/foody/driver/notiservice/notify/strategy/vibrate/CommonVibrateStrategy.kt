/*
 * Runs a single one-second vibration at the device's default amplitude, using the vibrator service
 * from the application context. If no vibrator is returned, nothing happens. Any exception thrown
 * by the vibrate call is logged as a warning and not rethrown.
 */
package com.dalveren.foody.driver.notiservice.notify.strategy.vibrate

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.logging2.LogManager
import app.task.GuardedTask
import appstate.AppContextHolder

object CommonVibrateStrategy : GuardedTask() {

    private const val TAG = "CommonVibrateStrategy"

    override fun vibrateInternal() {
        LogManager.info(TAG) { "vibrateInternal() >>> " }
        val vibrator = AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        runCatching {
            // API 26+ takes a VibrationEffect, and older versions fall back to the deprecated
            // millisecond overload; both give the same 1000 ms buzz.
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        1000L,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vibrator?.vibrate(1000L)
            }
        }.onFailure { error ->
            LogManager.warn(TAG) { "vibrateInternal error:$error" }
        }
    }
}
