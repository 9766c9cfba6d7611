/*
 * Monitors page loading through activity lifecycle callbacks. Creating an activity stores a
 * PageLoadingInfo under its hash code. The first resume of a whitelisted screen starts a
 * PageLoadingDetector on that entry. Entries are removed when the screen is not whitelisted or
 * when the activity is destroyed. Monitoring needs API 26 or later and a passing sample check.
 */
package com.dalveren.foody.driver.apm.pagemonitor

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import app.config3.PageMonitorConfig
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.apm.pagemonitor.data.PageLoadingInfo
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import app.config.holder.ConfigHolder
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import screen.name.ScreenNameResolver

internal class PageLoadingTask : Application.ActivityLifecycleCallbacks {
    private val config = LazyFactory.create {
        ConfigHolder.getInstance().appConfigManager.appGlobalConfig.pageMonitorConfig
    }
    private val isApiAtLeast26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    private val pageWhiteList by LazyFactory.create { getConfig().page_white_list }
    /**
     * The API check comes first, so sampling is skipped entirely below API 26.
     */
    private val enabled by LazyFactory.create { isApiAtLeast26 && PerformanceTracker.shouldSample(getConfig().sampleRate) }

    private fun getConfig(): PageMonitorConfig = config.value
    @JvmName("pageWhiteListOrEmpty")
    private fun getPageWhiteList(): List<String> = pageWhiteList
    internal fun isEnabled(): Boolean = enabled


    companion object{
        /**
         * Shared by all instances through the companion object, and keyed by Activity.hashCode().
         */
        val pageInfos = ConcurrentHashMap<Int, PageLoadingInfo>()
    }

    private var detector: PageLoadingDetector? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!isEnabled()) return
        val hash = activity.hashCode()
        pageInfos[hash] = PageLoadingInfo().apply {
            this.activityHashCode = hash
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isEnabled()) return
        val pageName = ScreenNameResolver.resolveScreenName(activity)
        val activityHashCode = activity.hashCode()
        // Removing the entry means any later resume of this activity finds nothing and does not
        // detect.
        if (!getPageWhiteList().contains(pageName)) {
            pageInfos.remove(activityHashCode)
            return
        }

        pageInfos[activityHashCode]?.run {
            // launched restricts detection to the first resume of each stored entry.
            if (!launched) {
                launched = true
                pageId = pageName
                // Only one detector is held at a time, so the previous one is stopped before it is
                // replaced.
                detector?.stopDetecting()
                detector =
                    PageLoadingDetector(WeakReference(activity), this)
                detector?.tryDetectPageLoading()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Runs even when monitoring is disabled, so entries never outlive their activity.
        pageInfos.remove(activity.hashCode())
    }
}
