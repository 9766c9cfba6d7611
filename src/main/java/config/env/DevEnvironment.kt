/*
 * Supplies the dev environment's RequestInfo values: code 2, an API base URL from getMessage, a
 * gateway base URL from getErrorData and the display label from getUrl.
 */
package config.env

import config2.RequestInfo

import netconfig.InterceptHostConfig

class DevEnvironment : RequestInfo {
    override fun getCode(): Int = 2

    override fun getMessage(): String = "https://api-dev.test.payhost.example"

    override fun getErrorData(): String = "https://api.gw-dev.test.payhost.example"

    override fun getUrl(): String = "Dev"

    /**
     * The intercepted set lists the gateway, file and wallet hosts of the test, UAT and staging
     * tiers, three each.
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
