/*
 * Coordinates an app-wide exit across processes. Each process calls init to register a receiver
 * for a permission-guarded ordered broadcast. Either exit method sends that broadcast when other
 * app processes are running, and the receivers end their processes through ProcessKiller. Receiver
 * priority makes the main process handle the broadcast last, after the other processes. The
 * exiting flag lets only the first exit request in a process take effect.
 */
package com.dalveren.android.safemode.killer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import appstate.AppContextHolder
import appstate.ProcessUtil2
import com.dalveren.android.safemode.ProcessKiller
import app.logging2.LogManager

object AppKiller {

    private const val TAG = "safemode.AppKiller"
    private const val ACTION_SAFELY_EXIT_APP = "notify_safely_exit_app"
    /**
     * Built when AppKiller is first accessed, so AppContextHolder must already hold a context.
     * Both the sender and the receivers use this permission.
     */
    private val receiverPermission: String =
        "${AppContextHolder.getContext().packageName}.Broadcast.permission"

    // 是否正在安全退出
    private var exiting: Boolean = false

    fun init() {
        val processName = ProcessUtil2.getProcessSuffix(AppContextHolder.getContext())
        LogManager.logDebug(TAG) {
            "[$processName]init app killer."
        }
        registerReceiver()
    }

    // 注册监听安全退出的广播
    fun registerReceiver() {
        val context = AppContextHolder.getContext()
        // Ordered broadcasts reach higher priorities first, so a child process at 10 gets the
        // broadcast before the main process at 5.
        context.registerReceiver(SafeModeBroadcastReceiver(),
            IntentFilter(ACTION_SAFELY_EXIT_APP).apply {
                // main 进程优先级最低，会等待子进程退出完毕后再退出
                priority =
                    if (ProcessUtil2.isMainProcess(context)) 5
                    else 10
            }, receiverPermission, null)
    }

    // 发生 crash 时安全退出应用
    fun safelyExitOnCrash() {
        // A second request in the same process, such as a crash during a runtime exit, stops here
        // and does not broadcast again.
        if (exiting) {
            return
        }
        exiting = true

        LogManager.logWarning(TAG) { "safelyExitOnCrash" }
        val ctx = AppContextHolder.getContext()
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // True only if the list has a process that is not this pid and whose name lacks
        // "safemode". A null manager or a null list gives false.
        val hasMultiProcess =  am?.runningAppProcesses?.find { process ->
            process.pid != Process.myPid() && !process.processName.contains("safemode")
        } != null
        if (hasMultiProcess) {
            // 可继续向下传递
            LogManager.logWarning(TAG) {
                "[safelyExitOnCrash] has multi process, notify every process to exit. process count = ${am?.runningAppProcesses?.size}"
            }
            ctx.sendOrderedBroadcast(Intent(ACTION_SAFELY_EXIT_APP), receiverPermission)
        }
        // Only the main process waits, giving the other processes 500 ms before it kills itself.
        if (hasMultiProcess && ProcessUtil2.isMainProcess(ctx)) {
            // give other process some time to exit.
            Thread.sleep(500)
        }
        ProcessKiller.exit()
    }

    // 在非 crash 情况时安全退出应用
    fun safelyExitOnRuntime() {
        if (exiting) {
            return
        }
        exiting = true

        LogManager.logWarning(TAG) { "safelyExitOnRuntime" }
        val ctx = AppContextHolder.getContext()
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val hasMultiProcess = am?.runningAppProcesses?.find { process ->
            process.pid != Process.myPid() && !process.processName.contains("safemode")
        } != null
        // Unlike the crash path, nothing here kills this process directly. That is left to a
        // receiver registered by init.
        if (hasMultiProcess) {
            // 可继续向下传递
            LogManager.logWarning(TAG) {
                "[safelyExitOnRuntime] has multi process, notify every process to exit. process count = ${am?.runningAppProcesses?.size}"
            }
            ctx.sendOrderedBroadcast(Intent(ACTION_SAFELY_EXIT_APP), receiverPermission)
        } else {
            LogManager.logWarning(TAG) { "[safelyExitOnRuntime] only has one process, just exit this process." }
            ProcessKiller.exit()
        }
    }
}
