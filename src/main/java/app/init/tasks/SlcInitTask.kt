/*
 * Hands the SLC service a FaceConfig whose getters read environment, login, device and app-config
 * values each time the service calls them, so later config changes are picked up. configure runs
 * before observePendingSlcTasks is called.
 */
package app.init.tasks

import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.config.data.SlcFailureConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.slc.getSlcService
import app.config.holder.ConfigHolder
import app.startup.graph.SimpleInitTask
import app.slc.events.FaceConfig

class SlcInitTask : SimpleInitTask() {

    override fun run() {
        getSlcService().configure(object : FaceConfig {
            override fun getEndpoint(): String {
                val env = GlobalConfig.normalizedEnv
                // Only the exact value live maps to live; any other environment, such as staging,
                // maps to test.
                return if (env != "live") "test" else "live"
            }

            override fun getProductLine(): String {
                return "foody"
            }

            override fun getAppKey(): String {
                return "v6"
            }

            override fun getDeviceId(): String {
                // A null cached device ID becomes an empty string.
                return Secret.instance.getDeviceIdWithCache() ?: ""
            }

            override fun getUserId(): String {
                return LoginRepository.instance.getDriverInfo().userIdAsString
            }


            override fun getRegion(): String {
                return GlobalConfig.country
            }

            override fun getTimeoutMillis(): Int {
                // Read from the stage-two timeout field of the SLC global config on every call.
                return ConfigHolder.instance.appConfigManager.getAppGlobalConfig().slcConfig.slcStageTwoTimeout
            }

            override fun getAccessKey(): String {
               return getAccessKey2()
            }

            override fun getSecretKey(): String {
                return  getSecretKey2()
            }

            override fun getMaxRetryCount(): Int {
                return ConfigHolder.instance.appConfigManager.getAppGlobalConfig().slcConfig.slcStageOneTimeout
            }

            override fun getSlcRetryCounts(): MutableMap<Int, Int> {
                // Entries without a trigger type are dropped, and duplicate trigger types keep the
                // last entry, so (1,3), (null,5), (1,4) yields {1=4}.
                return ConfigHolder.instance.appConfigManager.getAppGlobalConfig().slcConfig.slcFailureConfig
                    .filter { it.triggerType != null }
                    .associateBy(
                        { it.triggerType!! },
                        { it.failureCounts }
                    ).toMutableMap()
            }

        })
        getSlcService().observePendingSlcTasks()
    }

    /**
     * Picks the live access key only when the normalized environment equals live, otherwise the
     * test key.
     */
    fun getAccessKey2(): String {
        return if (GlobalConfig.normalizedEnv == "live") {
            "YOUR_SLC_LIVE_ACCESS_KEY"
        } else {
            "YOUR_SLC_TEST_ACCESS_KEY"
        }
    }

    /**
     * Same environment rule as getAccessKey2, applied to the secret key.
     */
    fun getSecretKey2(): String {
        return if (GlobalConfig.normalizedEnv == "live") {
            "YOUR_SLC_LIVE_SECRET_KEY"
        } else {
            "YOUR_SLC_TEST_SECRET_KEY"
        }
    }

    companion object
}
