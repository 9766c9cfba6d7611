/*
 * Supplies the Live settings through RequestInfo: code 4, two base URLs, the label "Live", and
 * intercept hosts limited to the three unprefixed gateway hosts.
 */
package app.environment2

import config2.RequestInfo
import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig
import netconfig.ServerCertInfo

class LiveEnvironment : RequestInfo {
    override fun getConfig() = InterceptHostConfig(
            listOf(
                    "api.gw.payhub-id.example",
                    "file.gw.payhub-id.example",
                    "wsa.spm.wallet.payhub-id.example"
            )
    )

    /**
     * Of the environment classes here, only this one overrides getExtras; it pairs two wallet
     * hosts with one fixed string in a ServerCertConfig.
     */
    override fun getExtras() = ServerCertConfig(
            listOf(
                    ServerCertInfo(
                            listOf(
                                    "capi.wallet.payhub-id.example",
                                    "wsa.wallet.payhub-id.example"),
                            listOf("C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
                    )
            )
    )

    override fun getCode() = 4

    override fun getMessage() = "https://apiv2.payhub-th.example"

    override fun getErrorData() = "https://api.gw.payhub-id.example"

    override fun getUrl() = "Live"
}
