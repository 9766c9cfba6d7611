/*
 * Supplies RequestInfo values for Live: code 4, two base address strings, and the name "Live". Its
 * intercept list has only the three unsuffixed gateway hosts. It is the only one of these settings
 * classes that overrides getExtras.
 */
package app.env

import config2.RequestInfo
import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig
import netconfig.ServerCertInfo

class LiveEnv : RequestInfo {

    override fun getCode(): Int {
        return 4
    }

    override fun getMessage(): String {
        return "https://api.v2.demo-fintech-vn.example"
    }

    override fun getErrorData(): String {
        return "https://api.gw.demo-fintech.example"
    }

    override fun getUrl(): String {
        return "Live"
    }

    override fun getConfig(): InterceptHostConfig {
        return InterceptHostConfig(listOf("api.gw.demo-fintech.example", "file.gw.demo-fintech.example", "wsa.spm.wallet.demo-fintech.example"))
    }

    override fun getExtras(): ServerCertConfig? {
        // One ServerCertInfo pairs two host names with one encoded string. The return type is
        // nullable, but this override always returns a config.
        return ServerCertConfig(
            listOf(
                ServerCertInfo(
                    listOf("capi.wallet.demo-fintech.example", "wsa.wallet.demo-fintech.example"),
                    listOf("C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
                )
            )
        )
    }

}
