/*
 * Restarts the app after a delay. The coroutine waits on the main dispatcher, closes the tracked
 * activities, and then has ProcessPhoenix relaunch the launcher intent in a fresh process.
 */
package com.dalveren.foody.driver.global

import android.content.Intent
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.threading.HandlerDispatchers

object ReLaunchUtils {
    val instance get() = this
    fun scheduleReLaunch(time: Long) {
        // A zero or negative delay schedules nothing.
        if (time <= 0) {
            return
        }
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            delay(time)
            ActivityTracker.finishAllActivities()
            val context = AppContextHolder.getContext()
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: return@launch
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ProcessPhoenix.triggerRebirth(context, launchIntent)
        }
    }
}
