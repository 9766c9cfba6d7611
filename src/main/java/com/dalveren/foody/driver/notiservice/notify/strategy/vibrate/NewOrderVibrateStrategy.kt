/*
 * Plays a fixed on/off vibration pattern once, using the vibrator service from the application
 * context. It uses a waveform effect on API 26+ and the deprecated pattern overload below that. A
 * missing vibrator makes it a no-op, and failures from the vibrate call are logged as warnings.
 */
package com.dalveren.foody.driver.notiservice.notify.strategy.vibrate

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.logging2.LogManager
import app.task.GuardedTask
import appstate.AppContextHolder

object NewOrderVibrateStrategy : GuardedTask() {

    private const val TAG = "NewOrderVibrateStrategy"

    override fun vibrateInternal() {
        LogManager.info(TAG) { "vibrateInternal() >>> " }
        val vibrator = AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE)
            // The safe cast yields null for a missing or non-Vibrator service, and the calls below
            // are then skipped.
            as? Vibrator
        runCatching {
            // Timings alternate off/on from a 0 ms start, so it buzzes 2 s, pauses 3 s, three
            // times over: 0+2000+3000+2000+3000+2000+3000 = 15000 ms in total.
            val pattern = longArrayOf(0L, 2000L, 3000L, 2000L, 3000L, 2000L, 3000L)
            // -1: play the pattern once without repeating
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibrationEffect = VibrationEffect.createWaveform(pattern, -1)
                vibrator?.vibrate(vibrationEffect)
            } else {
                vibrator?.vibrate(pattern, -1)
            }
        }.onFailure { error ->
            LogManager.warn(TAG) { "vibrateInternal error:$error" }
        }
    }
}
