/*
 * Supplies Live Staging's RequestInfo values: code 3, the livestaging API base URL from
 * getMessage, its gateway base URL from getErrorData and the display label from getUrl.
 */
package config.env

import config2.RequestInfo

import netconfig.InterceptHostConfig

class LiveStagingEnvironment : RequestInfo {
    override fun getCode(): Int = 3

    override fun getMessage(): String = "https://api.livestaging.payhost.example"

    override fun getErrorData(): String = "https://api.gw.livestaging.payhost.example"

    override fun getUrl(): String = "Live Staging"

    /**
     * Intercepts the same nine hosts as DevEnvironment, which are the gateway, file and wallet
     * hosts for test, UAT and staging.
     */
    override fun getConfig() = InterceptHostConfig(
        listOf(
            "api.gw.test.payhost.example",
            "file.gw.test.payhost.example",
            "wsa.spm.test.wallet.payhost.example",
            "api.gw.uat.payhost.example",
            "file.gw.uat.payhost.example",
            "wsa.spm.uat.wallet.payhost.example",
            "api.gw.staging.payhost.example",
            "file.gw.staging.payhost.example",
            "wsa.spm.staging.wallet.payhost.example"
        )
    )
}
