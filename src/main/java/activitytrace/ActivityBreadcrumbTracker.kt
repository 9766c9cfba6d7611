/*
 * Keeps a ring of the last 25 breadcrumbs that describe app state and activity lifecycle steps.
 * init registers the object once with two lifecycle managers and records a first state entry.
 * After that, the activity and foreground/background callbacks build entries through
 * recordActivityState, which links each entry to the one recorded before it. Every write takes a
 * slot from nextBreadcrumbIndex, which wraps around. The synchronized methods share the object's
 * monitor, so entries are built and stored one at a time.
 */
package activitytrace

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import app.lifecycle.ActivityListener
import app.lifecycle4.ActivityLifecycleListener
import app.albedor.PageTrackingInitializer
import breadcrumb.formatBreadcrumbTime
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.common.lifecircle.AppLifeCircleMgr
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.breadcrumbs.BreadcrumbType
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

object ActivityBreadcrumbTracker : ActivityLifecycleListener, ActivityListener {
    private const val MAX_BREADCRUMB_LIMIT = 25

    /**
     * Slots fill in order; once 25 entries exist, each new entry overwrites the oldest slot.
     */
    private val breadcrumbs = arrayOfNulls<PortalInfo.Breadcrumb>(MAX_BREADCRUMB_LIMIT)
    /**
     * Index of the next slot to write, kept within 0..24 by nextBreadcrumbIndex.
     */
    private val breadcrumbIndex = AtomicInteger(0)
    /**
     * Last recorded activity state, shared across all activities, so the previous entry of one
     * activity's breadcrumb can name a different activity.
     */
    private var currentActivityName: String? = null
    @Volatile
    private var initialized = false


    @Synchronized
    fun init() {
        // The check runs under the monitor, so a second or concurrent call cannot register the
        // listeners twice.
        if (initialized) return
        initialized = true

        AppLifeCircleMgr.addListener(this)
        AppForegroundMgr.register(this)
        recordState("Luban loaded")
    }

    @Synchronized
    fun addBreadcrumb(breadInfo: PortalInfo.Breadcrumb) {
        breadcrumbs[nextBreadcrumbIndex()] = breadInfo
    }

    @Synchronized
    fun getBreadcrumbs(): List<PortalInfo.Breadcrumb> {
        // Returns entries in slot order, not time order: after 27 writes, slots 0 and 1 hold the
        // 26th and 27th entries, so the list is those two followed by the 3rd through 25th.
        return breadcrumbs.toList().filterNotNull()
    }

    @Synchronized
    fun recordState(name: String) {
        val breadcrumb = PortalInfo.Breadcrumb()
        breadcrumb.name = name
        breadcrumb.timestamp = Date().formatBreadcrumbTime()
        breadcrumb.type = BreadcrumbType.STATE.toString()
        addBreadcrumb(breadcrumb)
    }

    override fun onActivityStarted2(activityName: String) {
        // Empty names are skipped; foreground and background changes are logged with the same
        // naming scheme as the activity callbacks.
        if (!TextUtils.isEmpty(activityName)) {
            recordActivityState(activityName!!, "onForeground")
        }
    }

    override fun onActivityStopped2(activityName: String) {
        if (!TextUtils.isEmpty(activityName)) {
            recordActivityState(activityName!!, "onBackground")
        }
    }

    @Synchronized
    fun recordActivityState(activityName: String, lifecycleCallback: String, hasBundle: Boolean? = null) {
        val breadcrumb = PortalInfo.Breadcrumb()
        // Gives a name such as "describeActivity result_#onResume()".
        breadcrumb.name = "${activityName}_#$lifecycleCallback"
        breadcrumb.timestamp = Date().formatBreadcrumbTime()
        breadcrumb.type = BreadcrumbType.STATE.toString()
        val metaData = PortalInfo.BreadcrumbMetaData()
        // hasBundle stays unset unless the caller passes it, which only onActivityCreated does.
        hasBundle?.let {
            metaData.hasBundle = it
        }
        // Only recordActivityState updates currentActivityName, so entries from recordState never
        // appear as previous.
        currentActivityName?.let {
            metaData.previous = it
        }
        breadcrumb.metaData = metaData
        // Updated after the metadata has read the old value, so previous always points one step
        // back.
        currentActivityName = "${activityName}_#$lifecycleCallback"
        addBreadcrumb(breadcrumb)
    }

    /**
     * Not synchronized itself; the compare-and-set loop retries if another thread moved the index
     * in between. For example, current 24 gives next 0, and 24 is returned.
     */
    fun nextBreadcrumbIndex(): Int {
        while (true) {
            val current = breadcrumbIndex.get() and 0x7fffffff
            val next = (current + 1) % MAX_BREADCRUMB_LIMIT
            if (breadcrumbIndex.compareAndSet(current, next)) {
                return current
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // hasBundle is true when the activity is recreated from saved state.
        recordActivityState(describeActivity(activity), "onCreate()", savedInstanceState != null)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        recordActivityState(describeActivity(activity), "onResume()")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
        recordActivityState(describeActivity(activity), "onSaveInstanceState()")
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        recordActivityState(describeActivity(activity), "onPause()")
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        recordActivityState(describeActivity(activity), "onStop()")
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        recordActivityState(describeActivity(activity), "onDestroy()")
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        recordActivityState(describeActivity(activity), "onStart()")
    }

    fun describeActivity(activity: Activity): String {
        // Joins the class name, hex hash code, page id and intent text with underscores; the hash
        // code tells apart instances of the same class.
        return "${activity.javaClass.simpleName}_${Integer.toHexString(activity.hashCode())}_${
            PageTrackingInitializer.getPageProvider().getPageIdFor(activity)
        }_${activity.intent.toString()}"
    }
}
