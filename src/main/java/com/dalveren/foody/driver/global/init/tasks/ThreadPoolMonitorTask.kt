/*
 * Starts runtime monitoring of the app's API and IO thread pools for a sampled set of logged-in
 * drivers. The monitor settings are copied from the global config when an instance is built. run
 * logs them, then goes on only when the overtime switch, Boussole reporting, valid values and a
 * logged-in user all hold. A driver whose user id ends with endCode gets a ThreadPoolMonitor on
 * each pool that is a ThreadPoolExecutor. Averaged slow-task times go to Boussole, and overtime
 * logs are reported only when the id also ends with overtimeEndCode.
 */
package com.dalveren.foody.driver.global.init.tasks

import com.dalveren.android.threadpoolmonitor.ThreadPoolMonitor
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.tracker.boussole.Boussole
import app.config.holder.ConfigHolder
import app.startup.graph.SimpleInitTask
import app.logging2.LogManager
import perf.LogSink
import perf.TopTimeListener
import reporting.ErrorReporter
import app.threading.HandlerDispatchers
import java.util.concurrent.ThreadPoolExecutor

class ThreadPoolMonitorTask : SimpleInitTask(NAME) {

    companion object {
        const val NAME = "ThreadPoolMonitorTask"
    }

    /**
     * Read once at construction, so this instance does not see config changes made after it is
     * created.
     */
    private val config =
        ConfigHolder.instance.appConfigManager.getAppGlobalConfig().threadPoolMonitorConfig

    private val monitorIntervalMillis = config.monitorIntervalMillis

    private val endCode = config.endCode

    private val reportBoussole = config.reportBoussole

    private val reportIntervalMillis = config.reportIntervalMillis

    private val topAvgTimeDataPercent = config.topAvgTimeDataPercent

    private val overtimeMonitorSwitch = config.overtimeMonitorSwitch

    private val overtimeMillis = config.overtimeMillis

    private val overtimeEndCode = config.overtimeEndCode

    class ThreadPoolMonitorException(msg: String) : Exception(msg)

    //参数校验
    private fun isConfigValid(): Boolean {
        /**
         * The two end codes may be 0, which still works as a suffix, while the intervals, the
         * percent and the overtime threshold must be positive.
         */
        if (endCode < 0 ||
            overtimeEndCode < 0 ||
            monitorIntervalMillis <= 0 ||
            reportIntervalMillis <= 0 ||
            topAvgTimeDataPercent <= 0 ||
            overtimeMillis <= 0
        ) {
            return false
        }
        return true
    }

    //根据尾号是否为服务器白名单配置
    private fun userIdIsCodeEnd(userId: Long, endCode: Int): Boolean {
        // Samples by decimal suffix: userId 123456 matches endCode 56 and endCode 6, but not
        // endCode 7.
        return userId.toString().endsWith(endCode.toString())
    }

    private fun monitorThreadPool(
        threadPool: ThreadPoolExecutor?,
        threadPoolName: String,
        userId: Long
    ) {
        // A null pool, which comes from a dispatcher whose executor is not a ThreadPoolExecutor,
        // is skipped without logging.
        if (threadPool != null) {
            ThreadPoolMonitor.Builder()
                .withThreadPoolName(threadPoolName)
                .withThreadPool(threadPool)
                //策略配置
                .withMonitorIntervalMillis(monitorIntervalMillis)
                .withReportBoussoleSwitch(reportBoussole)
                .withReportIntervalMillis(reportIntervalMillis)
                .withTopAvgTimeDataPercent(topAvgTimeDataPercent.toDouble())
                .withReportBoussoleCallBack(object : TopTimeListener {
                    // Each averaged top time is sent with the pool name as its message, so reports
                    // from the two pools can be told apart.
                    override fun onAverageTopTime(averageTopTime: Long) {
                        Boussole.instance.errorWithCost(
                            code = 80700002,
                            timeCost = averageTopTime,
                            msg = threadPoolName
                        )
                        LogManager.warn(NAME) { "$threadPoolName averageTopTime = $averageTopTime" }
                    }
                })
                //超时配置
                .withOverTimeMonitorSwitch(overtimeMonitorSwitch)
                .withOverTimeMillis(overtimeMillis)
                .withOverTimeCallBack(object : LogSink {
                    override fun log(log: String) {
                        // Overtime logs are sampled by a second suffix, so a user selected by
                        // endCode may still have these logs dropped.
                        if (!userIdIsCodeEnd(userId, overtimeEndCode)) {
                            return
                        }
                        ErrorReporter.instance.report(ThreadPoolMonitorException(log), log)
                        LogManager.warn(NAME) { log }
                    }
                })
                .build()
                .startMonitor()
        }
    }

    private fun logMonitorParam() {
        LogManager.warn(NAME) {
            "config:[monitorIntervalMillis = $monitorIntervalMillis" +
                    ", reportBoussole = $reportBoussole" +
                    ", endCode = $endCode" +
                    ", reportIntervalMillis = $reportIntervalMillis" +
                    ", topAvgTimeDataPercent = $topAvgTimeDataPercent" +
                    ", overtimeMonitorSwitch = $overtimeMonitorSwitch" +
                    ", overtimeMillis = $overtimeMillis" +
                    ", overtimeEndCode = $overtimeEndCode]"
        }
    }


    override fun run() {
        logMonitorParam()
        // && short-circuits, so the login check runs only when both switches are on and the config
        // is valid.
        if (overtimeMonitorSwitch && reportBoussole && isConfigValid() && LoginServiceHelper.isLoggedIn()) {
            val userId = LoginRepository.instance.getDriverInfo().userId
            if (userIdIsCodeEnd(userId, endCode)) {
                // The as? cast yields null when the dispatcher is backed by another executor type,
                // and monitorThreadPool ignores that null.
                val api =
                    HandlerDispatchers.postApiDispatcher().executorService as? ThreadPoolExecutor
                val io =
                    HandlerDispatchers.postIODispatcher().executorService as? ThreadPoolExecutor
                monitorThreadPool(api, "apiThreadPool", userId)
                monitorThreadPool(io, "ioThreadPool", userId)
            }
        }
    }
}
