/*
 * This startup task wires up push messaging. It registers processors on a PushChannel, initialises
 * the offline push manager found through SpearServiceLoader, and forwards incoming messages to the
 * channel. A token can come from the fetch right after init, from the manager's onNewToken
 * callback, or from a re-fetch each time the login observer's release fires, and each token goes
 * through saveAndReportToken. If no manager is found, no listener is attached and no initial fetch
 * runs, but the login observer is still added.
 */
package com.dalveren.foody.driver.global.init.tasks.push

import android.content.Context
import appstate.AppContextHolder
import app.login.callback.BaseCallback
import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.push.fcm.FoodyFcmNotiProcessor
import com.dalveren.foody.fcm.IOfflinePushManager
import app.logging2.LogManager
import push.PushChannel
import push2.DefaultPushListener
import reporting.ErrorReporter
import app.services.SpearServiceLoader
import app.startup.graph.BaseTask

class OfflinePushInitTask : BaseTask("OfflinePushInitTask") {

    /**
     * The same channel is used for processor registration, message dispatch and token updates.
     */
    private val channel = PushChannel("android_gcm")


    override fun run() {
        /**
         *       push processor
         */
        registerPushProcessor()

        /**
         *       base offline push
         */
        val manager = SpearServiceLoader.getService(IOfflinePushManager::class.java)
        manager?.let {
            val context: Context = AppContextHolder.getContext().applicationContext
            it.init(context)

            // The token is requested only after init and inside the same null check.
            getTokenAndReport()
        }


        manager?.let {
            it.addMessageListener(object : IOfflinePushManager.MessageListener {
                override fun onMessage(values: Map<String, String>) {
                    LogManager.logWarning(TAG) { "[onMessage] fcm message received" }
                    for ((key, value) in values) {
                        LogManager.logDebug(TAG) { "[onMessage] key: $key value: $value" }
                    }
                    channel.handleMessage(values)
                }

                override fun onNewToken(token: String) {
                    saveAndReportToken(token)
                }
            })
        }

        // release triggers a new token fetch and report, and prepare does nothing.
        LoginRepository.addObserver(object : BaseCallback {
            override fun prepare() {

            }

            override fun release() {
                getTokenAndReport()
            }
        }, false)
    }

    private fun getTokenAndReport() {
        LogManager.logDebug(TAG) { "[getTokenAndReport] start" }
        // The service is looked up again, so this also works when called from the login observer;
        // with no service, nothing is fetched or reported.
        val offlinePushManger = SpearServiceLoader.getService(IOfflinePushManager::class.java)
        offlinePushManger?.getToken(object : IOfflinePushManager.TokenCallback {
            override fun onSuccess(token: String) {
                saveAndReportToken(token)
            }

            override fun onFailure(e: Exception?) {
                LogManager.logInfo(TAG) { "[getTokenAndReport] onFailed ${e?.message}" }
                // A null exception is replaced by a fixed message, so every failure files a
                // report.
                ErrorReporter.report(
                    e ?: Exception(
                        "getTokenAndReport.onFailed: Can't get token"
                    )
                )
            }
        })
    }

    private fun registerPushProcessor() {
        channel.addProcessor(PushProcessor)
        PushProcessor.registerFcmNotiProcessor(FoodyFcmNotiProcessor())
    }

    private fun saveAndReportToken(token: String) {
        LogManager.logWarning(TAG) {
            """[saveAndReportToken][api/driver/device] 
            on new fcm token received
            pushToken[$token]
            driver.id[${LoginRepository.getDriverInfo().driverId}]
            device.id[${Secret.getDeviceIdWithCache()}]
            """.trimIndent()
        }

        // The listener gets the token before the empty check, so it also receives an empty token.
        DefaultPushListener.setToken(token)
        if (token.isEmpty()) {
            LogManager.logDebug(TAG) { "[saveAndReportToken] empty token" }
            ErrorReporter.report(
                Exception("push token is empty")
            )
            return
        }
        // A non-empty token goes to GlobalConfig, then to the login service helper, then to the
        // channel.
        GlobalConfig.pushToken = token
        LoginServiceHelper.onPushTokenUpdate(token)

        channel.updateToken(token)
    }

    companion object {
        private const val TAG = "Push#OfflinePushInitTask"
    }
}
