/*
 * Supplies Test's RequestInfo values: code 1, the test API base URL from getMessage, the test
 * gateway base URL from getErrorData and the label from getUrl.
 */
package config.env

import config2.RequestInfo

import netconfig.InterceptHostConfig

class TestEnvironment : RequestInfo {
    override fun getCode(): Int = 1

    override fun getMessage(): String = "https://api.test.payhost.example"

    override fun getErrorData(): String = "https://api.gw.test.payhost.example"

    override fun getUrl(): String = "Test"

    /**
     * Intercepts gateway, file and wallet hosts for test, UAT and staging, the list that five of
     * these environment classes share.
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
