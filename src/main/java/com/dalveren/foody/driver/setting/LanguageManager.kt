/*
 * Resolves the app's display language from a code saved in the "global" MMKV preferences and
 * applies it to Android contexts and resources. getLanguageCode falls back to a built-in default
 * when nothing is saved, toLocale turns the code into a Locale, and createLocalizedContext or
 * refreshLocale push that Locale into a configuration. Every lookup re-reads the saved value, so
 * setLanguageCode only takes effect once one of those two is called again.
 */
package com.dalveren.foody.driver.setting

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.core.content.edit
import app.logging2.LogManager
import app.settings2.LanguageOptions
import prefs.MmkvPrefsCache
import java.util.Locale

public object LanguageManager {
    val instance get() = this
    private val supportedLanguages: LanguageOptions

    init {
        supportedLanguages = LanguageOptions()
        // Runs on first access, after supportedLanguages is assigned, so every later
        // isSupportedLanguage call has a list to check against.
        LanguageChecker().runChecks()
    }

    private fun resolveFlavorLanguage(buildFlavor: String): String {
        val defaultLangCode = when (buildFlavor) {
            "vietnam" -> "vi"
            "malaysia" -> "ms-my"
            "thailand" -> "th"
            "indonesia" -> "id"
            else -> "en"
        }
        // A flavor code missing from the supported list degrades to "en"; for example "indonesia"
        // yields "id" only if "id" is supported.
        return if (this.isSupportedLanguage(defaultLangCode))
            defaultLangCode
        else
            "en"
    }

    fun getLanguageCode(): String {
        // An empty saved value, including one written by setLanguageCode(""), falls back to the
        // Indonesian flavor default.
        return if (LanguageManager.getSavedLanguageCode().isEmpty()) {
            LogManager.logDebug("LanguageManager", { "use our global config is empty, follow system" })
            LanguageManager.resolveFlavorLanguage("indonesia")
        } else {
            LogManager.logDebug("LanguageManager", { "use our global config" })
            LanguageManager.getSavedLanguageCode()
        }
    }

    /**
     * LocaleList and setLocales need API 24, hence the target annotation; the process-wide default
     * Locale is changed before a new context is built from the configuration.
     */
    @TargetApi(Build.VERSION_CODES.N)
    fun createLocalizedContext(context: Context): Context {
        val config = context.getResources().getConfiguration()
        Locale.setDefault(getLocale());
        config.setLocale(getLocale());
        config.setLocales(LocaleList(getLocale()));
        return context.createConfigurationContext(config)
    }

    private fun getSavedLanguageCode(): String = MmkvPrefsCache.getPreferences("global").getString("language_code", "") ?: ""

    private fun saveLanguageCode(args: String) = MmkvPrefsCache.getPreferences("global").edit {
        putString("language_code", args)
    }

    public fun setLanguageCode(args: String) {
        LanguageManager.saveLanguageCode(args)
    }

    public fun getLocale(): Locale {
        return LanguageManager.toLocale(LanguageManager.getLanguageCode())
    }

    private fun toLocale(language: String): Locale {
        // Unsupported codes become "en"; "id" maps to the legacy "in" language tag that Java's
        // Locale uses for Indonesian.
        val languageCode: String = if (LanguageManager.isSupportedLanguage(language)) {
            language
        } else {
            "en"
        }
        return when (languageCode) {
            "zh-Hans" -> Locale("zh", "CN")
            "vi" -> Locale("vi", "VN")
            "id" -> Locale("in", "ID")
            "th" -> Locale("th", "TH")
            "ms-my" -> Locale("ms", "MY")
            else -> Locale("en")
        }
    }

    public fun refreshLocale(context: Context) {
        val validLocale: Locale = LanguageManager.getLocale()
        LogManager.logDebug("LanguageManager", { "refreshLocale languageCode ${validLocale.getLanguage()}" })
        try {
            val resources = context.getResources()
            val dm = resources.getDisplayMetrics()
            val config = resources.getConfiguration()
            config.setLocale(validLocale)
            // Changes these resources in place rather than returning a new context; any failure is
            // logged and the previous locale stays.
            resources.updateConfiguration(config, dm)
        } catch (e: Exception) {
            LogManager.logInfo("LanguageManager", { e.message.toString() })
        }
    }

    public fun isSupportedLanguage(language: String): Boolean = LanguageManager.supportedLanguages.supportedLanguages.contains(language)
}
