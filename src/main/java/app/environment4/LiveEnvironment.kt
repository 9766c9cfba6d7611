/*
 * Supplies the Live values for RequestInfo: code 4, the label "Live", and two base URLs on the
 * main domain.
 */
package app.environment4

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveEnvironment : RequestInfo {
    override fun getCode(): Int = 4
    override fun getMessage(): String = "https://apiv2.fintech.example"
    override fun getErrorData(): String = "https://api.gw.fintech.example"
    /**
     * Lists only the three production hosts, with none from the test, UAT or staging domains.
     */
    override fun getConfig(): InterceptHostConfig = InterceptHostConfig(
        listOf(
            "api.gw.fintech.example",
            "file.gw.fintech.example",
            "wsa.spm.wallet.fintech.example"
        )
    )

    override fun getUrl(): String {
        return "Live"
    }

}
