/*
 * Supplies the live environment's RequestInfo values: code 4, the v2 API base URL from getMessage,
 * the gateway base URL from getErrorData and the label from getUrl.
 */
package config.env

import config2.RequestInfo

import netconfig.InterceptHostConfig

class LiveEnvironment : RequestInfo {
    override fun getCode(): Int = 4

    override fun getMessage(): String = "https://api.v2.payhost.example"

    override fun getErrorData(): String = "https://api.gw.payhost.example"

    override fun getUrl(): String = "Live"

    /**
     * Only the three live gateway, file and wallet hosts are intercepted.
     */
    override fun getConfig() = InterceptHostConfig(
        listOf(
            "api.gw.payhost.example",
            "file.gw.payhost.example",
            "wsa.spm.wallet.payhost.example",
        )
    )
}
