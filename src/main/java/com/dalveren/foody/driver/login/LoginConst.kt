/*
 * Holds login settings. These are a lazily built account-login URL, help links read from the
 * remote app config, a branch string, and a mock-login driver ID kept in the "login" preferences.
 * The URL is built from the configured page prefix, with a fixed host used when the prefix is
 * blank. The help getters read the config again on every access.
 */
package com.dalveren.foody.driver.login

import com.dalveren.android.foody.kit.common.lazyFactory
import com.dalveren.foody.driver.global.GlobalConfig
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import prefs.MmkvPrefsCache
import sp.StringSpDelegate

object LoginConst {
    val instance get() = this

    /**
     * The value is built by buildToBAccountLoginUrl when it is first requested, and it is logged
     * when it is built.
     */
    val sLoginToBAccountUrl: Lazy<String> = lazyFactory {
        buildToBAccountLoginUrl().apply {
            LogManager.logWarning("Const") { "sLoginToBAccountUrl >>> $this" }
        }
    }

    internal object LoginSpHolder {
        var spBranch: String by StringSpDelegate("login", "_SPC_PFB", "")
    }

    var latestMockLoginDriverId: Long
        get() {
            val preferences = MmkvPrefsCache.getPreferences("login")
            // Returns -1 when no mock login driver ID has been stored.
            return preferences.getLong("latest_mock_login_driver_id", -1)
        }
        set(value) {
            val preferences = MmkvPrefsCache.getPreferences("login")
            val editor = preferences.edit()
            editor.putLong("latest_mock_login_driver_id", value)
            editor.apply()
        }

    private fun buildToBAccountLoginUrl(): String {
        val urlPrefix = loginPageUrlPrefix
        LogManager.logWarning("Const") { "fetchUrlPrefix() >>> $urlPrefix" }
        // A null, empty or whitespace-only prefix falls back to the fixed host name joined with
        // GlobalConfig's domain.
        if (urlPrefix.isNullOrBlank()) {
            return GlobalConfig.run { "food-driver.business.accounts.$domain".withHttps().followingUrlMock() }
        }

        // The prefix is joined directly onto domain with no separator, so prefix "x." gives "x." +
        // domain before withHttps and followingUrlMock are applied.
        return GlobalConfig.run { (urlPrefix + domain).withHttps().followingUrlMock() }
    }

    val loginPageUrlPrefix: String
        get() = ConfigHolder.appConfigManager.config.loginConfig.login_page_url_prefix

    val helpUrlMultipleLogin: String
        get() = ConfigHolder.appConfigManager.config.loginConfig.help_url_multiple_login

    val helpUrlCredentialChanged: String
        get() = ConfigHolder.appConfigManager.config.loginConfig.help_url_credential_changed

    val helpUrlAccountDeleted: String
        get() = ConfigHolder.appConfigManager.config.loginConfig.help_url_account_deleted

    val helpUrlAccountBanned: String
        get() = ConfigHolder.appConfigManager.config.loginConfig.help_url_account_banned

    val helpUrlLoggedInAccountBanned: String
        get() = ConfigHolder.appConfigManager.config.loginConfig.help_url_logged_in_account_banned

    val helpUrlLoginExpire: String
        get() = ConfigHolder.appConfigManager.config.loginConfig.help_url_login_expire

}
