/*
 * Supplies UAT's RequestInfo values: code 5, the UAT API base URL from getMessage, the UAT gateway
 * base URL from getErrorData and the label from getUrl.
 */
package config.env

import config2.RequestInfo

import netconfig.InterceptHostConfig

class UatEnvironment : RequestInfo {
    override fun getCode(): Int = 5

    override fun getMessage(): String = "https://api.uat.payhost.example"

    override fun getErrorData(): String = "https://api.gw.uat.payhost.example"

    override fun getUrl(): String = "UAT"

    /**
     * Intercepts the nine test, UAT and staging gateway, file and wallet hosts, the same list that
     * DevEnvironment and TestEnvironment use.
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
