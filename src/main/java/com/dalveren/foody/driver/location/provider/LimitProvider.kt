/*
 * Counts uses per calendar day and works out the current limit. Each getUsage or incrementUsage
 * call first runs refreshUsage. It compares the stored last-query time with NTP time by yyyy-MM-dd
 * date, zeroes the count on a new day, then saves the new time. The limit is the configured times
 * summed up to the current hour, or Int.MAX_VALUE when saving is disabled. The count and time live
 * in delegate-backed stores under STORE_KEY and are also written through prefs.
 */
package com.dalveren.foody.driver.location.provider

import android.text.format.DateFormat
import androidx.core.content.edit
import com.dalveren.foody.driver.location.LocationExtentions.sumUpToHour
import com.dalveren.foody.driver.location.LocationExtentions.toPipeSeparatedString
import com.dalveren.foody.driver.setting.LanguageManager
import app.config.holder.ConfigHolder
import app.logging2.logWarning
import app.ntp.NtpTimeProvider
import prefs.MmkvPrefsCache
import sp.IntSpDelegate
import sp.LongSpDelegate
import java.util.Calendar

class LimitProvider {

    companion object {
        private const val TAG = "LimitProvider"

        private const val STORE_KEY = "FusedQuota"

        private const val USAGE_COUNT_KEY = "usage"
        private const val LATEST_QUERY_USAGE_TS_KEY = "latest_query_ts"
    }

    private val enableSavingFusedProvider: Boolean
    private val configArray: List<Long>

    /**
     * Both config values are read once at construction, so config changes made later are not seen
     * by this instance.
     */
    init {
        enableSavingFusedProvider =
            ConfigHolder.getAppConfigManager()
                .getAppConfig()
                .locationMonitorConfig
                .enableSavingFusedProvider
        configArray =
            ConfigHolder.getAppConfigManager()
                .getAppConfig()
                .locationMonitorConfig
                .savingFusedProviderTimes.also { timesConfigs ->
                    logWarning(TAG) {
                        val timesConfigStr = timesConfigs.toPipeSeparatedString()
                        "configArray >>> $timesConfigStr"
                    }
                }
    }

    private val prefs = MmkvPrefsCache.getPreferences(STORE_KEY)

    private val usageCountStore = IntSpDelegate(
        STORE_KEY,
        USAGE_COUNT_KEY,
        0,
    )

    private var usageCount by usageCountStore

    private val latestQueryUsageTsStore = LongSpDelegate(
        STORE_KEY,
        LATEST_QUERY_USAGE_TS_KEY,
        0,
    )

    private var latestQueryUsageTs by latestQueryUsageTsStore

    private fun refreshUsage() {
        val curQueryTimeTs = NtpTimeProvider.getNtpTime()

        // On first use the stored time is its default 0, whose date differs from today's, so the
        // count starts from zero.
        val isPrevToday = formatDate(latestQueryUsageTs) == formatDate(curQueryTimeTs)
        if (!isPrevToday) {
            // need to reset to zero
            usageCount = 0
            prefs.edit {
                putInt(USAGE_COUNT_KEY, 0)
            }
        }

        latestQueryUsageTs = curQueryTimeTs
        prefs.edit {
            putLong(LATEST_QUERY_USAGE_TS_KEY, curQueryTimeTs)
        }
    }

    private fun formatDate(ts: Long): String {
        val cal = Calendar.getInstance(LanguageManager.getLocale())
        cal.timeInMillis = ts
        return DateFormat.format("yyyy-MM-dd", cal).toString()
    }

    private fun getHourOfDay(): Int {
        val cal = Calendar.getInstance(LanguageManager.getLocale())
        cal.timeInMillis = NtpTimeProvider.getNtpTime()
        return cal.get(Calendar.HOUR_OF_DAY)
    }

    fun getUsage(): Int {
        refreshUsage()
        return usageCount
    }

    fun incrementUsage(): Int {
        refreshUsage()

        usageCount++

        return usageCount
    }

    fun getLimit(): Long {
        if (!enableSavingFusedProvider) {
            // With saving disabled, the limit is far above any realistic count, so FusedQuota in
            // practice never disables fused.
            return Int.MAX_VALUE.toLong()
        }

        // sumUpToHour gets the hour 0–23 taken from NTP time in the locale calendar; that
        // extension decides how many entries are added.
        val sumUpToHour = configArray.sumUpToHour(getHourOfDay())

        return sumUpToHour
    }
}
