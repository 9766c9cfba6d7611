/*
 * Supplies device and app metadata to the SDK, built from the ApplicationInfo last passed to
 * setAppInfo, or from fixed literal values when none has been set.
 */
package app.modules

import com.dalveren.sdk.modules.app.application.ApplicationData
import com.dalveren.sdk.modules.app.application.ApplicationModule
import com.dalveren.sz.library.livechat.model.ApplicationInfo

class AppDataModule : ApplicationModule {
  private var appInfo: ApplicationInfo? = null

  /**
   * Reads appInfo on each call, so a later setAppInfo affects only later results; only country is
   * changed on the way, by upper-casing it.
   */
  override fun getApplicationData(): ApplicationData = appInfo?.let {
    ApplicationData.Builder()
        .country(it.country.uppercase())
        .deviceId(it.deviceId)
        .osVersion(it.osVersion)
        .deviceName(it.deviceName)
        .environment(it.environment)
        .language(it.language)
        .appVersion(it.appVersion)
            .brand(it.brand)
            .model(it.model)
        .build()
  } ?: ApplicationData.Builder()
          .country("VN")
          .deviceId("我是你大爷")
          .osVersion("2.6.1")
          .deviceName("我是你大爷ID")
          .environment("test")
          .language("en")
          .appVersion("2.6.2")
          .brand("d大爷")
          .model("dadada")
          .build()

  fun setAppInfo(applicationInfo: ApplicationInfo) {
    this.appInfo = applicationInfo
  }
}
