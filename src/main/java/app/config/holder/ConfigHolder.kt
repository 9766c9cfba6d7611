package app.config.holder

import com.dalveren.foody.driver.global.config.AppConfigManager
import com.dalveren.foody.driver.global.config.ImageConfigManager
import com.google.gson.JsonObject
import feature.ConfigProvider

/**
 * Holder sử dụng để expose các thành phần config của app cho các module khác dùng
 */
object ConfigHolder : ConfigProvider {
    @JvmStatic fun getInstance() = this
    @get:JvmName("instanceValue") val instance get() = this
    /**
     * Both managers are created once, on first access to this object, and shared by every caller.
     */
    val imageConfigManager = ImageConfigManager()
    @get:JvmName("appConfigManagerValue")
    val appConfigManager = AppConfigManager()

    @JvmStatic fun getAppConfigManager() = appConfigManager

    /** The app's global config as JSON: what the live-chat page gets each time it comes back into view. */
    override fun getParams(): JsonObject =
        appConfigManager.gson.toJsonTree(appConfigManager.getAppGlobalConfig()).asJsonObject
}
