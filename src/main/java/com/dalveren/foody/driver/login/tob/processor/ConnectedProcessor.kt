/*
 * Reacts to the server's connected notice after a reconnect. It completes any pending
 * network-connect callback. If a login flow has already run, it replays the full login on the main
 * dispatcher and shows a fraud dialog when the result is flagged.
 */
package com.dalveren.foody.driver.login.tob.processor

import com.dalveren.app.network.processors.extended.RequestProcessorHelper
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.ui.DialogManager
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.server.RequestRegistry
import app.tcp.BaseTcpProcessor
import app.threading.HandlerDispatchers

//for re-connect
class ConnectedProcessor : BaseTcpProcessor() {
    companion object {
        private const val TAG_LOG = "ConnectedProcessor"
    }

    override fun onProcess(bytes: ByteArray?, len: Int) {
        LogManager.logWarning(TAG_LOG) { "onProcess() >>> " }

        // Resolves the callback registered under this name with an empty success, and the ?. skips
        // this when none is registered.
        RequestRegistry
            .takeCallback("UpdateGcmIDNetworkConnectCallback")
            ?.onSuccess(RequestProcessorHelper.emptyResp)

        // Skipped before the first login, so a plain connect does not start a login.
        if (LoginRepository.onceRunLoginFlowBefore()) {
            LogManager.logWarning(TAG_LOG) { "onProcess() >>> try to exec full login flows" }
            LoginScope.launch(HandlerDispatchers.mainDispatcher) {
                val loginFlowConfig =
                    LoginServiceHelper.execFullLoginProcedure(false, TAG_LOG)
                if (LoginUtils.isFraudLoginFlow(loginFlowConfig)) {
                    // The trailing lambda given to the dialog restarts the login flow.
                    DialogManager.showFraudDialog(
                        LoginUtils.getLoginErrorMessage(loginFlowConfig)
                    )
                    {
                        LoginServiceHelper.restartLoginFlow()
                    }
                    LogManager.logVerbose(TAG_LOG) { "onProcess() >>> fraud error while re.connect" }
                }
            }
        }
    }

    override fun getCommandId(): Int {
        return 235
    }
}
