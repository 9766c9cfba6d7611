/*
 * Startup task that installs LoganService behind LogManager, configures it, and then registers a
 * receiver for log broadcasts. run builds the configuration from per-process storage directories,
 * the support upload URL, the debug flag and a log level. The receiver is registered only after
 * configure, so broadcasts it handles arrive once the logger is set up. Directory names end in the
 * process suffix, so each process writes its logs separately.
 */
package app.logging3

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import app.config5.SdkConfig
import app.logging2.LogManager
import appstate.AppContextHolder
import appstate.ProcessUtil2
import com.dalveren.android.log.impl.LoganService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.logger.AppLogBroadcastReceiver
import com.dalveren.foody.driver.global.init.tasks.logger.LogAppInfoProvider
import app.startup.graph.BaseTask
import java.io.File
import fileutils.FileUtils3

class LoggerInitTask : BaseTask(NAME) {

    companion object {
        const val NAME = "LoggerInitTask"
    }

    private fun getLogDirectory(): String {
        val context = AppContextHolder.getContext()
        val processSuffix = ProcessUtil2.getProcessSuffix(context)
        // Gives filesDir/FLogger_<suffix>, and creates that folder when it does not exist yet.
        val logPath = context.filesDir.absolutePath + File.separator + "FLogger" + "_" + processSuffix
        val logDir = File(logPath)
        if(!FileUtils3.isFileExists(logDir)){
            logDir.mkdirs()
        }
        return logPath
    }

    private fun getExternalLogDirectory(): String {
        val context = AppContextHolder.getContext()
        val processSuffix = ProcessUtil2.getProcessSuffix(context)
        // Falls back to internal files storage when getExternalFilesDir returns null. This path
        // has an extra FLogger folder level and is not created here.
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath + File.separator + "FLogger" + File.separator + "FLogger" + "_" + processSuffix
    }

    private fun registerReceivers(){
        val filter = IntentFilter().apply {
            addAction("log_collect_action")
            addAction("log_update_upload_url_action")
        }

        // From API 33, a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_EXPORTED accepts broadcasts from senders holding the permission, which
        // LogBroadcaster attaches to each send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContextHolder.getContext().registerReceiver(
                AppLogBroadcastReceiver(),
                filter,
                LogBroadcastPermission.permission,
                null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            // Older releases have no export flag, so the same receiver, filter and permission are
            // registered without one.
            AppContextHolder.getContext().registerReceiver(
                AppLogBroadcastReceiver(),
                filter,
                LogBroadcastPermission.permission,
                null
            )
        }

    }

    override fun run() {
        LogManager.setImpl(LoganService())
        LogManager.configure(
            SdkConfig.Builder()
                .setCachePath(getLogDirectory())
                .setFilePath(getExternalLogDirectory())
                .setUploadUrl(GlobalConfig.foodSupportUrl)
                .setDebug(AppContextHolder.debugMode())
                .setLogLevel(getLogLevel())
                .setAppInfoProvider(LogAppInfoProvider())
                .setRetrofitProvider(RetrofitClientProvider())
                .build()
        )
        // Runs last, after LogManager has its implementation and configuration.
        registerReceivers()
    }

    // Debug builds log everything (level 0), release builds only from level 4 up
    private fun getLogLevel(): Int {
        return if(AppContextHolder.debugMode()){
            0
        } else{
            4
        }
    }
}
