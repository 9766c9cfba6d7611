package api

import com.dalveren.foody.driver.global.GlobalConfig

/**
 * The API hosts, all derived from GlobalConfig, so its environment, country and url override apply.
 */
object ApiHosts {
    val primaryUrl: String
        get() = GlobalConfig.httpsDomain
    val secondaryUrl: String
        get() = GlobalConfig.fileBaseUrl
    val fileBaseUrl: String
        get() = GlobalConfig.fileBaseUrl

    /** Base address with no trailing slash, for "$baseUrl/api/..." */
    val baseUrl: String
        get() = GlobalConfig.apiBaseUrl.trimEnd('/')
    val apiHost: String
        get() = baseUrl
    val vietnamHost: String
        get() = baseUrl

    /** Retrofit base address (ends with '/') */
    val SERVER_URL: String
        get() = GlobalConfig.apiBaseUrl

    fun getVnApiServer(): String = SERVER_URL
}
