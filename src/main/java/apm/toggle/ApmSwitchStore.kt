/*
 * Reads and writes APM switches in the "apm_sg" preference store obtained from SafelySpManager.
 * While AppContextHolder has no context, reads return false or an empty string and writes are
 * dropped. syncDelayInitFromAbTest copies the A/B test decision into the stored
 * delay-initialization flag, and isDelayInitialization reads that stored flag back.
 */
package apm.toggle

import appstate.AppContextHolder
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.base.logger.LLog

object ApmSwitchStore {
  fun getBoolean(key: String): Boolean {
    // The context only gates the lookup and is never passed to getSafelySp.
    val sp =
      AppContextHolder.appContext
        ?.let { SafelySpManager.getSafelySp("apm_sg", 0) }
    return sp?.getBoolean(key, false) ?: false
  }

  fun getString(key: String): String {
    val sp =
      AppContextHolder.appContext
        ?.let { SafelySpManager.getSafelySp("apm_sg", 0) }
    return sp?.getString(key, "") ?: ""
  }

  fun putBoolean(key: String, value: Boolean) {
    val sp =
      AppContextHolder.appContext
        ?.let { SafelySpManager.getSafelySp("apm_sg", 0) }
    sp?.edit()?.putBoolean(key, value)?.apply()
  }

  val isDelayInitialization: Boolean
    get() = getBoolean("android_luban_delay_initialization")

  val lcpOptConfig: String
    get() = getString("lcp_opt_android")

  val lcpOverlapConfig: String
    get() = getString("lcp_overlap_android")

  fun syncDelayInitFromAbTest(config: LuBanSDK.Config) {
    try {
      setDelayInitialization(AbTestSwitchReader.isDelayInitOptedIn(config))
    } catch (ex: Exception) {
      LLog.d("LuBanSDK_LuBanCcmsSwitch", "Read abtest switch exception.", ex)
    }
  }

  fun setDelayInitialization(newValue: Boolean) {
    putBoolean("android_luban_delay_initialization", newValue)
  }
}
