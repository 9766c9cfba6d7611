/*
 * Supplies fixed support settings (help disabled, a constant infra host and help URL) and a domain
 * list read from GlobalConfig.
 */
package app.config2

import com.dalveren.foody.driver.global.GlobalConfig

object SupportEndpoints {
    fun isHelpEnabled(): Boolean {
        return false
    }

    fun getInfraHost(): String {
        return "df.infra.sz.vendor.example"
    }

    fun getDomains(): List<String> {
        val config = GlobalConfig
        // The list order is domain, API base URL, then food support URL.
        return listOf(config.domain, config.apiBaseUrl, config.foodSupportUrl)
    }

    fun getHelpUrl(): String {
        return "https://help.vendor.example/portal?source=2"
    }
}
