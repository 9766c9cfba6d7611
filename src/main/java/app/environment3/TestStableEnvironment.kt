/*
 * Describes the TEST-STABLE environment: code 7, with getMessage and getErrorData both returning
 * the test-stable gateway URL, and a host list limited to that gateway's api, file and wsa hosts.
 */
package app.environment3

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestStableEnvironment : RequestInfo {
    override fun getCode() = CODE
    override fun getMessage() = URL
    override fun getErrorData() = URL
    override fun getUrl() = "TEST-STABLE"
    override fun getConfig() = InterceptHostConfig(listOf("api.gw.test-stable.paygate.example","file.gw.test-stable.paygate.example","wsa.spm.test-stable.wallet.paygate.example"))

    companion object {
        const val CODE =7
        const val URL = "https://api.gw.test-stable.paygate.example"
    }
}
