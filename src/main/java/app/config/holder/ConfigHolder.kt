package app.config.holder

import com.dalveren.foody.driver.global.config.AppConfigManager
import com.dalveren.foody.driver.global.config.ImageConfigManager

/**
 * Holder sử dụng để expose các thành phần config của app cho các module khác dùng
 */
object ConfigHolder {
    @JvmStatic fun getInstance() = this
    @get:JvmName("instanceValue") val instance get() = this
    /**
     * Both managers are created once, on first access to this object, and shared by every caller.
     */
    val imageConfigManager = ImageConfigManager()
    @get:JvmName("appConfigManagerValue")
    val appConfigManager = AppConfigManager()

    @JvmStatic fun getAppConfigManager() = appConfigManager
}
