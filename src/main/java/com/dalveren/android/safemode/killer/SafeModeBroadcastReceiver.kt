/*
 * Ends the current process when the safe-exit broadcast arrives. AppKiller registers an instance
 * of this receiver at runtime in each process that calls init.
 */
package com.dalveren.android.safemode.killer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import appstate.AppContextHolder
import appstate.ProcessUtil2
import com.dalveren.android.safemode.ProcessKiller
import app.logging2.LogManager

class SafeModeBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Must match the action string AppKiller registers and sends, or this check never passes.
         */
        private const val ACTION_SAFELY_EXIT_APP = "notify_safely_exit_app"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action falls through and does nothing.
        when (intent?.action) {
            ACTION_SAFELY_EXIT_APP -> {
                val processName = ProcessUtil2.getProcessSuffix(AppContextHolder.getContext())
                LogManager.logWarning("safemode.Receiver") {
                    "[$processName] on receive safely exit app broadcast."
                }
                // do Killer.
                ProcessKiller.exit()
            }
        }
    }
}
