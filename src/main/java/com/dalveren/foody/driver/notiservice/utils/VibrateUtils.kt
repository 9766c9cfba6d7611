/*
 * Starts or cancels vibration through the system vibrator taken from the app context, and wraps
 * each call so that any failure is only logged, never thrown.
 */
package com.dalveren.foody.driver.notiservice.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import appstate.AppContextHolder as AppUtils
import app.logging2.LogManager

object VibrateUtils {
    /**
     * 震动
     * @param duration vibration time in milliseconds
     */
    fun vibrate(duration: Long) {
        kotlin.runCatching {
            val vibrator =
                AppUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a VibrationEffect is required, here one-shot for duration
                // milliseconds at default amplitude; older releases take the raw duration.
                vibrator?.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator?.vibrate(duration)
            }
        }.onFailure {
            LogManager.i("VibrateUtils") { "vibrateInternal error:$it" }
        }
    }

    fun cancelVibrateIfExist() {
        // as? yields null when the service is absent or of another type, so cancel is skipped.
        runCatching {
            (AppUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.cancel()
        }.onFailure {
            LogManager.i("VibrateUtils") { "cancelVibrateIfExist() >>> failed $it" }
        }
    }
}
