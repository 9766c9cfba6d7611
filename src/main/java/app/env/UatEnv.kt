/*
 * Supplies RequestInfo values for UAT: code 5, separate base addresses from getMessage and
 * getErrorData, the name "UAT", and a host list. No state is kept, so the getters can be called in
 * any order.
 */
package app.env

import config2.RequestInfo
import netconfig.InterceptHostConfig

class UatEnv : RequestInfo {

    override fun getCode(): Int {
        return 5
    }

    override fun getMessage(): String {
        return "https://api.uat.demo-fintech-vn.example"
    }

    override fun getErrorData(): String {
        return "https://api.gw.uat.demo-fintech.example"
    }

    override fun getUrl(): String {
        return "UAT"
    }

    override fun getConfig(): InterceptHostConfig {
        // Same twelve hosts as DevEnv, covering the test, staging and unsuffixed gateways as well
        // as uat.
        return InterceptHostConfig(listOf(
            "api.gw.test.demo-fintech.example",
            "file.gw.test.demo-fintech.example",
            "wsa.spm.test.wallet.demo-fintech.example",
            "api.gw.uat.demo-fintech.example",
            "file.gw.uat.demo-fintech.example",
            "wsa.spm.uat.wallet.demo-fintech.example",
            "api.gw.staging.demo-fintech.example",
            "file.gw.staging.demo-fintech.example",
            "wsa.spm.staging.wallet.demo-fintech.example",
            "api.gw.demo-fintech.example",
            "file.gw.demo-fintech.example",
            "wsa.spm.wallet.demo-fintech.example"
        ))
    }

}
