/*
 * Runs one continuous 20-second vibration at default amplitude, using the vibrator service from
 * the application context. It picks VibrationEffect on API 26+ and the deprecated long overload
 * below that. A null vibrator makes it a no-op. Exceptions from the vibrate call are caught and
 * logged as warnings, so they never reach the caller.
 */
package com.dalveren.foody.driver.notiservice.notify.strategy.vibrate

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresPermission
import app.logging2.LogManager
import app.task.GuardedTask
import appstate.AppContextHolder

object VNManualAssignPushVibrateStrategy : GuardedTask() {

    private const val TAG = "VNManualAssignPushVibrateStrategy"

    /**
     * Lint annotation: code that calls this must run where the VIBRATE permission is declared.
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    override fun vibrateInternal() {
        LogManager.info(TAG) { "vibrateInternal() >>> " }
        val vibrator = AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        runCatching {
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 20000 ms keeps the device buzzing for twenty seconds, a third of the auto-assign
                // strategy's 60000 ms.
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        20000L,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vibrator?.vibrate(20000L)
            }
        }.onFailure { error ->
            LogManager.warn(TAG) { "vibrateInternal error:$error" }
        }
    }
}
