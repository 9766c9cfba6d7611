/*
 * Reports whether the A/B test provider returns exactly "opt" for the delay-initialization
 * experiment key.
 */
package apm.toggle

import com.dalveren.luban.LuBanSDK

object AbTestSwitchReader {
  fun isDelayInitOptedIn(config: LuBanSDK.Config): Boolean {
    val abTestValue = config.abTestProvider.getConfigValue("android_luban_delay_initialization")
    return abTestValue == "opt"
  }
}
