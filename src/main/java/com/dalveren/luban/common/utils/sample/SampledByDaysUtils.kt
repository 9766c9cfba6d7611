/*
 * Tracks day-based sampling in the "apm_sg" shared preferences. isTodayFirstLaunchApp compares the
 * stored launch date, formatted in GMT+8, with today's date and stores today's date when they
 * differ. saveTodaySampled writes TaskManager.monitorTaskNames only when that flag is true, so the
 * list is written at most on the first launch of each day. loadTodaySampled reads that string back
 * split on "::". hitSampledByDays checks a task's name against the list held in the
 * LazyFactory-backed property.
 */
package com.dalveren.luban.common.utils.sample

import android.content.Context
import appstate.AppContextHolder
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.manager.TaskManager
import com.dalveren.luban.module.task.TaskProperty
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import com.dalveren.android.foody.kit.common.LazyFactory

object SampledByDaysUtils {
  val instance get() = this
  /**
   * This property has the same name as the function below, and reads through this.loadTodaySampled
   * go to the property.
   */
  val loadTodaySampled: List<String>? by LazyFactory.create {
    loadTodaySampled()
  }

  // 按 GMT+8 日期判断今天是否首次启动，并记录本次启动日期
  val isTodayFirstLaunchApp: Boolean by LazyFactory.create {
    try {
      // Without an application context no preferences are read, and the result is false.
      val sp = if (AppContextHolder.appContext != null) {
        SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE)
      } else {
        null
      }
      sp?.run {
        val lastLaunchTime = getString("sp_key_last_launch_time", "")
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // A fixed GMT+8 zone sets the day boundary regardless of the device zone; for example,
        // 17:00 UTC already counts as the next day.
        sdf.timeZone = TimeZone.getTimeZone("GMT+8:00")
        val nowTime = sdf.format(Date())
        if (lastLaunchTime != nowTime) {
          // The new date is stored as soon as the flag is first computed, so a second process
          // start on the same day sees false.
          edit().putString("sp_key_last_launch_time", nowTime).apply()
          LLog.info("SampledByDaysUtils", "Today is first launch")
          true
        } else {
          false
        }
      } ?: false
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }

  /**
   * 判断该模块今天是否被采样到
   */
  fun hitSampledByDays(property: TaskProperty): Boolean {
    val name = property.name
    val loadTodaySampled = this.loadTodaySampled
    val hit = when {
      // A null list, which means loading failed, counts as not sampled.
      loadTodaySampled != null && loadTodaySampled.contains(name) -> {
        LLog.info("SampledByDaysUtils", "$name hit sampled by days in $loadTodaySampled")
        true
      }
      else -> {
        LLog.info("SampledByDaysUtils", "$name not hit sampled by days in $loadTodaySampled")
        false
      }
    }
    return hit
  }

  fun loadTodaySampled(): List<String>? {
    return try {
      val sp = if (AppContextHolder.appContext != null) {
        SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE)
      } else {
        null
      }
      // A stored "a::b" yields [a, b]; missing preferences yield an empty list.
      val todaySampled = sp?.getString(
        "sp_key_all_monitor_today_sampled",
        ""
      )?.split("::")?.toMutableList() ?: mutableListOf<String>()
      LLog.info("SampledByDaysUtils", "loadTodaySampled: $todaySampled")
      todaySampled
    } catch (e: Throwable) {
      e.printStackTrace()
      // Null is returned on any failure, and hitSampledByDays treats null as a miss.
      null
    }
  }

  /**
   * 保存今天采样到监控的业务名，仅在今天首次启动时写入
   */
  fun saveTodaySampled() {
    try {
      // After the first launch of a day, the list stored then is kept unchanged for the rest of
      // that GMT+8 day.
      if (!isTodayFirstLaunchApp) return
      val sp = if (AppContextHolder.appContext != null) {
        SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE)
      } else {
        null
      }
      // The string is stored as given; loadTodaySampled later splits it on "::".
      sp?.edit()?.putString("sp_key_all_monitor_today_sampled", TaskManager.monitorTaskNames)?.apply()
      LLog.info("SampledByDaysUtils", "saveTodaySampled: ${TaskManager.monitorTaskNames}")
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

}
