/*
 * Describes the test-stable environment through RequestInfo with code 7, one https base address
 * from both getMessage and getErrorData, and the upper-case label from getUrl.
 */
package app.environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestStableEnvironment :RequestInfo {
    override fun getCode(): Int {
        return 7;
    }

    override fun getMessage(): String {
        return "https://api.gw.test-stable.fintech.example";
    }

    override fun getErrorData(): String {
        return "https://api.gw.test-stable.fintech.example"
    }

    override fun getUrl(): String {
        return "TEST-STABLE";
    }

    override fun getConfig(): InterceptHostConfig {
        // Only the three test-stable hosts, so its list shares no host with the twelve-host lists
        // of the other classes.
        val list = listOf(
            "api.gw.test-stable.fintech.example",
            "file.gw.test-stable.fintech.example",
            "wsa.spm.wallet.test-stable.fintech.example"
        )

        return InterceptHostConfig(list);
    }
}
