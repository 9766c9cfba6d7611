/*
 * Persists per-pop display counters in a preferences store named "pop_manager_sp_info", with keys
 * made of the pop name plus a fixed suffix. recordShow increments a daily count and a total count
 * and stamps the current time in one edit. The daily count reads as zero unless the last show fell
 * on the current calendar day, so it resets by itself with no scheduled clearing.
 */
package com.dalveren.foody.driver.dorrovik.helper

import android.content.SharedPreferences
import app.logging2.LogManager
import prefs.MmkvPrefsCache
import java.util.Calendar

internal object PopSpHelper {
    private val sharedPrefs: Lazy<SharedPreferences> = lazy {
        MmkvPrefsCache.getPreferences("pop_manager_sp_info")
    }

    private fun getSp(): SharedPreferences {
        return sharedPrefs.value
    }

    fun recordShow(popName: String) {
        val editor = getSp().edit()
        // Read before the new timestamp is written, so the first show on a new day reads 0 and
        // stores 1.
        val countOfDay = getShowCountToday(popName) + 1
        editor.putInt(buildKey(popName, "_pop_count_of_day"), countOfDay)
        editor.putLong(buildKey(popName, "_pop_last_show_time"), System.currentTimeMillis())
        val totalCount = getTotalShowCount(popName) + 1
        editor.putInt(buildKey(popName, "_pop_total_count"), totalCount)
        // apply writes asynchronously, so the three values are saved together but the call does
        // not wait for the disk write.
        editor.apply()
    }

    private fun buildKey(popName: String, spKey: String): String {
        return "${popName}${spKey}"
    }

    fun getLastShowTime(popName: String): Long {
        return getSp().getLong(buildKey(popName, "_pop_last_show_time"), 0L)
    }

    /**
     * Compares year and day-of-year in the default time zone; with no stored time the default of 0
     * falls in 1970 and never matches the current day.
     */
    private fun isShownToday(popName: String): Boolean {
        val lastShowTime = getLastShowTime(popName)
        val currentShowTime = Calendar.getInstance()
        currentShowTime.timeInMillis = lastShowTime
        val nowTime = Calendar.getInstance()
        var result = false
        try {
            result = currentShowTime[Calendar.YEAR] == nowTime[Calendar.YEAR] &&
                    currentShowTime[Calendar.DAY_OF_YEAR] == nowTime[Calendar.DAY_OF_YEAR]
        } catch (e: ArrayIndexOutOfBoundsException) {
            LogManager.logInfo("PopSpHelper") {
                "checkIsSameDay() >>> $e"
            }
        }
        return result
    }

    fun getShowCountToday(popName: String): Int {
        return if (isShownToday(popName)) {
            getSp().getInt(buildKey(popName, "_pop_count_of_day"), 0)
        } else {
            0
        }
    }

    fun getTotalShowCount(popName: String): Int {
        return getSp().getInt(buildKey(popName, "_pop_total_count"), 0)
    }
}
