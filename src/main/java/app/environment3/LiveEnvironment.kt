/*
 * Describes the Live environment through RequestInfo: code 4, the v2 walletapi URL, the production
 * gateway base URL, the label "Live", and only the three production gateway hosts.
 */
package app.environment3

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveEnvironment : RequestInfo {
    override fun getCode() = CODE
    override fun getMessage() = URL
    override fun getErrorData() = "https://api.gw.paygate.example"
    override fun getUrl() = "Live"
    override fun getConfig() = InterceptHostConfig(listOf("api.gw.paygate.example", "file.gw.paygate.example",
            "wsa.spm.wallet.paygate.example"))

    companion object {
        const val CODE = 4
        const val URL = "https://api.v2.walletapi.example"
    }
}
