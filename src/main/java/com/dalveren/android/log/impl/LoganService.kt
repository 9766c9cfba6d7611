package com.dalveren.android.log.impl

import android.util.Log
import app.config5.SdkConfig
import app.network.AppInfo
import com.dalveren.android.log.impl.utils.DateUtils
import com.dalveren.android.log.service.data.LogCollectMsg
import core.LogReporter2
import logging.LoganConfig
import logging.LoganLogger

/**
 * The app's logger: lines at or above the configured level go to logcat and to the Logan files
 * under the cache path; a collect request sends the files of the asked days to the upload url.
 * Until configure runs, nothing is written.
 */
class LoganService : LogReporter2 {

    @Volatile
    private var config: SdkConfig? = null

    override fun verbose(tag: String, msgProvider: () -> String) = log(Log.VERBOSE, tag, msgProvider)

    override fun debug(tag: String, msgProvider: () -> String) = log(Log.DEBUG, tag, msgProvider)

    override fun info(tag: String, msgProvider: () -> String) = log(Log.INFO, tag, msgProvider)

    override fun warn(tag: String, msgProvider: () -> String) = log(Log.WARN, tag, msgProvider)

    override fun error(tag: String, msgProvider: () -> String) = log(Log.ERROR, tag, msgProvider)

    private fun log(level: Int, tag: String, msgProvider: () -> String) {
        val config = config ?: return
        if (level < config.logLevel) {
            return
        }
        val msg = msgProvider()
        Log.println(level, tag, msg)
        LoganLogger.write("[$tag] $msg", level)
    }

    override fun configure(config: SdkConfig) {
        LoganLogger.init(
            LoganConfig.Builder()
                .setLogDir(config.cachePath)
                .setLogName(LOG_NAME)
                .setEncryptKey(config.key.toByteArray())
                .setEncryptIv(config.iv.toByteArray())
                .build()
        )
        LoganLogger.setEnabled(true)
        this.config = config
    }

    /** Sends the log files of each day from the message's start date to its end date. */
    override fun collect(logCollectMsg: LogCollectMsg) {
        val config = config ?: return
        val dates = DateUtils.daysBetween(logCollectMsg.mBeginDate, logCollectMsg.mEndDate)
        if (dates.isEmpty()) {
            return
        }
        val appInfo = config.appInfoProvider?.let {
            AppInfo(
                it.getChannel(), it.getUnionId(), it.getDeviceId(),
                it.getBuildVersion(), it.getAppVersion(), it.getLocale()
            )
        }
        LoganLogger.flush()
        LoganLogger.send(dates.toTypedArray(), LoganSendLogRunnable(config, appInfo))
    }

    override fun setUploadUrl(uploadUrl: String) {
        config?.uploadUrl = uploadUrl
    }

    companion object {
        private const val LOG_NAME = "FLogger"
    }
}
