package endpoint

import android.app.Activity
import android.os.SystemClock
import app.logging2.LogManager
import java.util.WeakHashMap

/**
 * Page load tracking of React pages: when a page's bundle first rendered and when its loading ended, in ms
 * since the page was first seen.
 */
object EndpointFetcher {
    private const val TAG = "EndpointFetcher"
    private val startTimes = WeakHashMap<Activity, Long>()

    @JvmStatic
    fun trackFirstLoad(activity: Activity) {
        LogManager.logInfo(TAG) { "${activity.javaClass.simpleName} first load after ${elapsed(activity)} ms" }
    }

    @JvmStatic
    fun trackEndLoading(activity: Activity) {
        LogManager.logInfo(TAG) { "${activity.javaClass.simpleName} end loading after ${elapsed(activity)} ms" }
    }

    @Synchronized
    private fun elapsed(activity: Activity): Long {
        val start = startTimes.getOrPut(activity) { SystemClock.elapsedRealtime() }
        return SystemClock.elapsedRealtime() - start
    }
}
