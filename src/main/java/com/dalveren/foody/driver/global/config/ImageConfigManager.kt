/*
 * Sizes an in-memory image cache in megabytes from the app's heap limit reported by
 * ActivityManager and exposes the figure through a lazy field. Each calculation logs its input and
 * its result.
 */
package com.dalveren.foody.driver.global.config

import android.app.ActivityManager
import android.content.Context
import app.logging2.LogManager
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import kotlin.math.min

class ImageConfigManager {

    @JvmField
    val lazyImageMaxMemoryCacheMB: Lazy<Int> = LazyFactory.create(::calculateImageMemoryAllowedMB)

    fun calculateImageMemoryAllowedMB(): Int {
        val availableServices =  AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE)
        // Returns -1 when the service is missing or is not an ActivityManager.
        val activityManager = availableServices as? ActivityManager ?: return -1
        val maxMemory = activityManager.memoryClass
        val maxMemCached = min(maxMemory, Int.MAX_VALUE)

        // For example, a limit of 24 gives 4, 48 gives 8, and 256 gives a quarter of itself, 64.
        val imageMax = when {
            maxMemCached < 32 -> 4
            maxMemCached < 64 -> 8
            else -> (maxMemCached / 4).toInt()
        }

        LogManager.logWarning("ImageConfigManager") {
            "calculateImageMemoryAllowedMB() >>> maxMemory[$maxMemCached]MB imageMax[$imageMax]"
        }
        return imageMax
    }

}
