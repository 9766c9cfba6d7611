package com.dalveren.android.safemode

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import appstate.AppContextHolder
import kotlin.system.exitProcess

/**
 * Ends the app's processes: this one (killProcess, exit), the app's other processes (killOutside),
 * or all of them (kill).
 */
object ProcessKiller {

    /**
     * Kills this process at once.
     */
    @JvmStatic
    fun killProcess() {
        Process.killProcess(Process.myPid())
    }

    /**
     * Kills this process, then leaves the VM should it still run.
     */
    @JvmStatic
    fun exit() {
        killProcess()
        exitProcess(0)
    }

    /**
     * Kills the app's other processes; this one keeps running.
     */
    @JvmStatic
    fun killOutside() {
        val am = AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        am?.runningAppProcesses?.forEach {
            if (it.pid != Process.myPid()) {
                Process.killProcess(it.pid)
            }
        }
    }

    /**
     * Kills the app's other processes, then this one.
     */
    @JvmStatic
    fun kill() {
        killOutside()
        exit()
    }
}
