/*
 * Holds the app's global settings and derives its service URLs from them. Country, environment,
 * URL override, map choice and push token live in the "global" preferences, while the React Native
 * flags come from "react_debug_info" and "react_sp_config". Most URL getters rebuild their string
 * on each read from country, urlEnv and urlMock, so a change shows at once; baseUrl and hosts are
 * computed only when the object first initializes. Setting urlEnv or calling setCountryInDomain
 * also clears the URL override, so the new domain takes effect instead of the override.
 */
package com.dalveren.foody.driver.global

import android.net.Uri
import androidx.core.content.edit
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import app.config2.CountryCodeResolver
import app.config2.CountryDomainResolver
import app.config2.SupportEndpoints
import java.util.concurrent.atomic.AtomicInteger
import api.ApiHosts
import prefs.MmkvPrefsCache

object GlobalConfig {
    val instance get() = this
    var enabled = true
    val counter = AtomicInteger(0)
    /**
     * Read from preferences once, when the object initializes; the setter keeps the field and the
     * stored value in step, and setting null makes every override-aware getter fall back to the
     * built domain.
     */
    var urlMock: String? = MmkvPrefsCache.getPreferences("global")
        .getString("url_mock", null)
        set(value) {
            field = value
            savePairs("url_mock" to value)
        }
    var showReminder: Boolean = MmkvPrefsCache.getPreferences("global")
        .getBoolean("show_reminder", true)
        set(value) {
            field = value
            savePairs("show_reminder" to value)
        }
    var certPinnerForTestEnv: Boolean = MmkvPrefsCache.getPreferences("global")
        .getBoolean("cert_pinner_for_test_env", false)
        set(value) {
            field = value
            savePairs("cert_pinner_for_test_env" to value)
        }

    /**
     * Writes all pairs in one edit; a value of an unsupported type, or a set
     * holding anything but strings, drops the whole edit without saving.
     */
    fun <T> savePairs(vararg pairs: Pair<String, T>) {
        MmkvPrefsCache.getPreferences("global").run {
            val editor = edit()
            pairs.forEach { (key, value) ->
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Long -> editor.putLong(key, value)
                    is Set<*> -> {
                        // Null elements pass this check, so a set that mixes strings and nulls is
                        // still stored.
                        if (value.all { it is String || it == null }) {
                            @Suppress("UNCHECKED_CAST")
                            editor.putStringSet(key, value as? MutableSet<String>)
                        } else {
                            return
                        }
                    }
                    null -> editor.putString(key, null)
                    else -> return
                }
            }
            editor.apply()
        }
    }

    val apiBaseUrl: String
        get() = urlMock.let { url ->
            if (url.isNullOrEmpty()) {
                "https://delivery.$domain/"
            } else {
                url
            }
        }
    var country: String
        get() = MmkvPrefsCache.getPreferences("global")
            .getString("country", "id")
            ?: "id"
        set(value) {
            MmkvPrefsCache.getPreferences("global").run {
                edit {
                    putString("country", value)
                }
            }
        }
    var urlEnv: String
        get() = MmkvPrefsCache.getPreferences("global")
            .getString("url_env", "live")
            ?: "live"
        set(value) {
            MmkvPrefsCache.getPreferences("global").run {
                edit {
                    putString("url_mock", null) // 清理Mock数据
                    putString("url_env", value)
                }
            }
            // The edit above only clears the stored key; this also resets the in-memory field that
            // the URL getters read, and saves the null once more through savePairs.
            urlMock = null
        }
    /**
     * "live" adds no prefix: "live" gives "marketplace.X", "test" gives "test.marketplace.X", and
     * "uatv2" gives "uat.marketplace.X" through normalizedEnv.
     */
    val domain: String
        get() = normalizedEnv.let { env ->
            if ("live" == env) {
                "marketplace.$countryDomain"
            } else {
                "$env.marketplace.$countryDomain"
            }
        }
    val countryDomain: String
        get() = CountryDomainResolver.toCountryDomain(this.country)
    /**
     * hosts reads this during object initialization, so it takes the host of apiBaseUrl as it
     * stands at that moment.
     */
    val baseHost: Lazy<String?> = LazyFactory.create { Uri.parse(apiBaseUrl).host }

    fun setCountryInDomain(countryInDomain: String) {
        MmkvPrefsCache.getPreferences("global").run {
            edit {
                putString("url_mock", null) // 清理Mock数据
            }
        }
        urlMock = null
        // Turns the domain form of a country back into the code stored under "country", which
        // countryDomain converts forward again on each read.
        this.country = CountryCodeResolver.toCountryCode(countryInDomain)
    }

    val normalizedEnv: String
        get() {
            // Only "uatv2" is rewritten, to "uat"; every other value passes through, so domain and
            // codePushUrl treat the two alike.
            return urlEnv.takeIf { it != "uatv2" } ?: "uat"
        }
    var selectedMaps: String
        get() = MmkvPrefsCache.getPreferences("global")
            .getString("K_CHOOSED_MAPS", "")
            ?: ""
        set(value) {
            MmkvPrefsCache.getPreferences("global").run {
                edit {
                    putString("K_CHOOSED_MAPS", value)
                }
            }
        }

    val isRnDebugBundle: Boolean
        get() {
            // Release builds always report false, whatever is stored.
            return if (AppContextHolder.isDebugBuild()) {
                MmkvPrefsCache.getPreferences("react_debug_info")
                    .getBoolean("rn_debug_bundle", false)
            } else {
                false
            }
        }

    /**
     * 是否允许热更
     */
    val isRnHotUpdateEnabled: Boolean
        get() {
            // Release builds always allow it; debug builds read the stored switch, which defaults
            // to true.
            return if (AppContextHolder.isDebugBuild()) {
                MmkvPrefsCache.getPreferences("react_debug_info")
                    .getBoolean("rn_hot_update_enable", true)
            } else {
                true
            }
        }

    var pushToken: String
        get() = MmkvPrefsCache.getPreferences("global")
            .getString("push_token", "")
            ?: ""
        set(value) {
            MmkvPrefsCache.getPreferences("global").run {
                edit {
                    putString("push_token", value)
                }
            }
        }
    val debugFileHost: String
        get() = "f.marketplace.$countryDomain:18080"
    val fallbackHosts: List<String>
        get() = SupportEndpoints.getDomains()

    /**
     * Evaluated once at initialization, unlike httpsDomain, which builds the same string on every
     * read.
     */
    val baseUrl = "https://$domain".followingUrlMock()
    /**
     * Fixed at initialization, with the base host ahead of the secondary and primary API hosts;
     * any URL whose host cannot be parsed is dropped by filterNotNull.
     */
    var hosts = listOf(baseHost.value, Uri.parse(ApiHosts.secondaryUrl).host, Uri.parse(ApiHosts.primaryUrl).host).filterNotNull()

    val httpsDomain: String
        get() = "https://$domain".followingUrlMock()

    val platformId: String
        get() = "4"

    val mallUrl: String
        get() = "https://mall.$domain"

    val partnerApiHost: String
        get() = "partner.api.$domain:20443".followingUrlMock().substringAfter("://")

    val fileBaseUrl: String
        get() = "https://" + fileHost + '/'

    val fileHost: String
        get() = "f.marketplace.$countryDomain"

    val fileUploadUrl: String
        get() = "https://cf.marketplace.$countryDomain/file/"

    fun getImageUrl(imgId: String): String {
        // Blank ids give an empty string rather than a bare download URL.
        return if (imgId.isBlank()) {
            ""
        } else {
            downloadUrl + imgId
        }
    }

    val downloadUrl: String
        get() = "https://cf.marketplace.$countryDomain".followingUrlMock() + "/download/"

    val foodSupportUrl: String
        get() = "https://food-support.$domain".followingUrlMock()

    val foodMetricUrl: String
        get() = "https://food-metric.$domain"

    val cometSocketUrl: String
        get() = urlMock.let { url ->
            if (url.isNullOrEmpty()) "wss://delivery.$domain/api/comet" else url.replaceFirst("http", "ws") + "api/comet"
        }

    /**
     * Any environment without its own branch falls back to the live code push server.
     */
    val codePushUrl: String
        get() = when (normalizedEnv) {
            "live" -> "https://client-codepush.partner.marketplace.example/"
            "test" -> "https://client-codepush.partner.test.marketplace.example/"
            "staging", "uat" -> "https://client-codepush.partner.uat.marketplace.example/"
            else -> "https://client-codepush.partner.marketplace.example/"
        }

    val playStoreUrl: String
        get() = "https://play.google.com/store/apps/details?id=${AppContextHolder.getContext().packageName}"

    val rnBundleInfoReported: String
        get() = MmkvPrefsCache.getPreferences("react_sp_config")
            .getString("rn_bundle_info_reported", "")
            ?: ""

    fun setRnBundleInfoReported(value: String) {
        MmkvPrefsCache.getPreferences("react_sp_config").run {
            edit {
                putString("rn_bundle_info_reported", value)
            }
        }
    }

    /** A url on the domain's host goes to the url override's host while one is set, as apiBaseUrl does. */
    fun String.followingUrlMock(): String = urlMock.let { url -> if (url.isNullOrEmpty()) this else url.removeSuffix("/") }

    fun String.withHttps(): String {
        return if (startsWith("https://")) {
            this
        } else {
            "https://$this"
        }
    }
}
