/*
 * Live environment as a RequestInfo with code 4 and label "Live"; of the environment classes here
 * it alone overrides getExtras, adding a ServerCertConfig to the base URLs and host list.
 */
package environment

import config2.RequestInfo
import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig
import netconfig.ServerCertInfo

class LiveEnvironment : RequestInfo {
    override fun getCode(): Int = 4

    override fun getUrl(): String = "Live"

    override fun getMessage(): String = "https://apiv2.payments-th.example"

    override fun getErrorData(): String = "https://api.gw.payments-my.example"

    /**
     * Only the three unprefixed gateway hosts, none of the test, uat or staging ones.
     */
    override fun getConfig(): InterceptHostConfig {
        return InterceptHostConfig(
            listOf(
                "api.gw.payments-my.example",
                "file.gw.payments-my.example",
                "wsa.spm.wallet.payments-my.example"
            )
        )
    }

    /**
     * Declared nullable but always returns a config with one ServerCertInfo, which pairs two
     * wallet hosts with a single string entry.
     */
    override fun getExtras(): ServerCertConfig? {
        return ServerCertConfig(
            listOf(
                ServerCertInfo(
                    listOf("capi.wallet.payments-my.example", "wsa.wallet.payments-my.example"),
                    listOf("C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
                )
            )
        )
    }


}
