/*
 * Supplies TEST-STABLE's RequestInfo values: code 7, a v2 API base URL from getMessage, a gateway
 * base URL from getErrorData and the uppercase label from getUrl.
 */
package config.env

import config2.RequestInfo

import netconfig.InterceptHostConfig

class TestStableEnvironment : RequestInfo {
    override fun getCode(): Int = 7

    override fun getMessage(): String = "https://api.v2.test-stable.payhost.example"

    override fun getErrorData(): String = "https://api.gw.test-stable.payhost.example"

    override fun getUrl(): String = "TEST-STABLE"

    /**
     * Only the three test-stable gateway, file and wallet hosts are intercepted.
     */
    override fun getConfig() = InterceptHostConfig(
        listOf(
            "api.gw.test-stable.payhost.example",
            "file.gw.test-stable.payhost.example",
            "wsa.spm.test-stable.wallet.payhost.example",
        )
    )
}
