/*
 * Describes the live environment through RequestInfo with code 4, one https base address returned
 * by both getMessage and getErrorData, and the label Live.
 */
package app.environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveEnvironment :RequestInfo {
    override fun getCode(): Int {
        return 4;
    }

    override fun getMessage(): String {
        return "https://api.gw.fintech.example";
    }

    override fun getErrorData(): String {
        return "https://api.gw.fintech.example"
    }

    override fun getUrl(): String {
        return "Live";
    }

    override fun getConfig(): InterceptHostConfig {
        // Only the three live hosts, unlike the twelve-host lists that the test, dev, UAT and
        // staging classes build.
        val list = listOf(
            "api.gw.fintech.example",
            "file.gw.fintech.example",
            "wsa.spm.wallet.fintech.example"
        )

        return InterceptHostConfig(list);
    }
}
