/*
 * Singleton that starts the tracker once and forwards performance and page events to it. init
 * stores the application context and registers activity lifecycle callbacks only in the main
 * process. It then builds the API object and resumes initCondition to mark setup as done. Both
 * trackEvent overloads log and drop any event that arrives before that point. In the main process
 * events go straight to the API; other processes pass them through the content provider, where any
 * exception is logged and swallowed.
 */
package hamster.tracker

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import app.logging2.LogManager
import app.tracking3.DataEvent
import app.tracking3.PageEvent
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.apm.base.thread.WaitCondition
import com.dalveren.apm.base.utils.ProcessUtil
import com.dalveren.hamster.tracker.TrackActivityLifecycleCallbacks
import com.dalveren.hamster.tracker.TrackContentProvider
import com.dalveren.hamster.tracker.api.shopee.ShopeeTrackerAPI
import tracking.TrackerConfig

@SuppressLint("StaticFieldLeak")
internal object HamsterTracker {
    val instance get() = this

    val initCondition = WaitCondition()

    lateinit var context: Context

    lateinit var api: ShopeeTrackerAPI

    fun init(application: Application, config: TrackerConfig, params: ApmParams) {
        // After init has finished once, later calls return here, so the lifecycle callbacks are
        // not registered a second time.
        if (initCondition.hasResume) {
            return
        }
        context = application.applicationContext

        if (ProcessUtil.isMainProcess()) {
            application.registerActivityLifecycleCallbacks(
                TrackActivityLifecycleCallbacks()
            )
        }
        api = ShopeeTrackerAPI(config, params)
        // Resumed last so that trackEvent only touches the lateinit api after it has been
        // assigned.
        initCondition.resume()
    }

    fun trackEvent(event: DataEvent) {
        if (!initCondition.hasResume) {
            LogManager.log("hamster_track") { "tracker is not initialized" }
            return
        }
        if (ProcessUtil.isMainProcess()) {
            api.trackPerformance(event)
        } else {
            // other processes hand the event over through the content provider
            try {
                TrackContentProvider.trackPerfEvent(event)
            } catch (e: Exception) {
                LogManager.log("hamster_track") { "track failed: ${e.message}" }
            }
        }
    }

    fun trackEvent(event: PageEvent) {
        if (!initCondition.hasResume) {
            LogManager.log("hamster_track") { "tracker is not initialized" }
            return
        }
        if (ProcessUtil.isMainProcess()) {
            api.trackUserAction(event)
        } else {
            // other processes hand the event over through the content provider
            try {
                TrackContentProvider.trackUserEvent(event)
            } catch (e: Exception) {
                LogManager.log("hamster_track") { "track failed: ${e.message}" }
            }
        }
    }
}
