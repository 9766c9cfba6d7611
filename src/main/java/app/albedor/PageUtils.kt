/*
 * Keeps a stack of records for live activities, fed by lifecycle callbacks, and derives from, to
 * and current page ids from it. initialize seeds a bottom record with no activity and registers
 * the callbacks. Creating an activity pushes a named record, and destroying it removes the record
 * and clears its jump sources in JumpingPageTracker. Each activity start recomputes the ids as
 * forward navigation, while stopping the top activity recomputes them as going back. Stack access
 * holds this object's lock, and updatePageInfo overrides the current id without touching the
 * stack.
 */
package app.albedor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import app.lifecycle4.ActivityLifecycleListener
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lifecircle.AppLifeCircleMgr
import java.lang.ref.WeakReference

object PageUtils : PageInfoProvider, PageInfoUpdater {

    /**
     * Ordered bottom to top. The seed record at index 0 holds no activity, so popPage never
     * matches it and the stack does not empty after initialize.
     */
    private val pageStack: MutableList<ActivityLifeCycleData> = mutableListOf()

    /**
     * The seed record takes whatever value this field holds when initialize runs.
     */
    @Volatile
    var fromPageId: String = "Application"

    @Volatile
    var toPageId: String = ""

    @Volatile
    var currentPageId: String = "Application"

    /**
     * Holders report their tracking page id, other activities their simple class name, and a null
     * activity gives "".
     */
    override fun getPageIdFor(activity: Activity?): String {
        return if (activity is PageTrackingHolder) {
            activity.getPageTracking().getPageTrackingInfo().pageId
        } else {
            activity?.javaClass?.simpleName ?: ""
        }
    }

    override fun isTransparent(activity: Activity): Boolean? {
        val record = findPageRecord(activity)
        return record?.isTransparentActivity
    }

    override fun getFromPage(): String {
        return fromPageId
    }

    override fun getPageId(): String {
        return currentPageId
    }

    override fun getToPage(): String {
        return toPageId
    }

    /**
     * 0 when the top is the seed record or its activity has been collected.
     */
    override fun getTopActivityHash(): Int {
        return getTopRecord().activity?.get()?.hashCode() ?: 0
    }

    /**
     * Names the activity's existing record: holders supply name and transparency, and others
     * supply only the class name. Nothing happens when the activity has no record, and exceptions
     * from the tracking provider are logged and swallowed.
     */
    fun refreshPageRecord(activity: Activity) {
        if (activity is PageTrackingHolder) {
            val tracking = activity.getPageTracking()
            val record = findPageRecord(activity)
            record?.let {
                try {
                    it.name = tracking.getPageTrackingInfo().pageId
                    it.isTransparentActivity = tracking.getPageTrackingInfo().isTransparent
                } catch (e: Exception) {
                    LLog.error("PageUtils", e, null)
                }
            }
        } else {
            val record = findPageRecord(activity)
            record?.let {
                try {
                    it.name = activity.javaClass.simpleName
                } catch (e: Exception) {
                    LLog.error("PageUtils", e, null)
                }
            }
        }
    }

    /**
     * Lists the stack from top to bottom as "\nName_hexhash" per record, for example
     * "\nMainActivity_1a2b", with 0 for the seed record. Any error yields "".
     */
    @Synchronized
    override fun getStackDump(): String {
        return try {
            val builder = StringBuilder()
            for (i in pageStack.size - 1 downTo 0) {
                builder.append("\n").append(pageStack[i].name)
                builder.append("_").append(Integer.toHexString(pageStack[i].activity?.get()?.hashCode() ?: 0))
            }
            builder.toString()
        } catch (e: Throwable) {
            ""
        }
    }

    @Synchronized
    override fun getPageNames(): String {
        return try {
            val builder = StringBuilder()
            for (i in pageStack.size - 1 downTo 0) {
                builder.append("\n").append(pageStack[i].name)
            }
            builder.toString()
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * The record must be added before refreshPageRecord, which looks it up to set its name.
     */
    @Synchronized
    fun pushPage(activity: Activity) {
        pageStack.add(ActivityLifeCycleData(WeakReference(activity)))
        refreshPageRecord(activity)
    }

    @Synchronized
    fun popPage(activity: Activity) {
        findPageRecord(activity)?.let { pageStack.remove(it) }
        JumpingPageTracker.clearActivity(activity)
    }

    fun logCurrentPage(activity: Activity) {
        findPageRecord(activity)?.let {
            if (LLog.isDebug()) {
                LLog.debug("MonkeyTest", "current page id is ${it.name}")
            }
        }
    }

    @Synchronized
    fun onAppForeground() {
        updatePageState(false)
    }

    @Synchronized
    fun onPageStopped(activity: Activity) {
        // Only the top page's stop counts as going back. When B opens over A, B's record is
        // already on top, so A's stop is ignored.
        if (getTopRecord() == findPageRecord(activity)) {
            updatePageState(true)
        }
    }

    @Synchronized
    fun findPageRecord(activity: Activity): ActivityLifeCycleData? {
        return pageStack.firstOrNull { it.activity?.get() == activity }
    }

    /**
     * Falls back to the source record's own name unless both activities are still reachable.
     */
    fun resolveSourcePage(
        fromRecord: ActivityLifeCycleData,
        toRecord: ActivityLifeCycleData
    ): String {
        val fromName = fromRecord.name
        val activity = fromRecord.activity?.get() ?: return fromName
        val targetActivity = toRecord.activity?.get() ?: return fromName

        return JumpingPageTracker.resolveFromPage(fromName, activity, targetActivity)
    }

    /**
     * Throws IndexOutOfBoundsException on an empty stack, so initialize must have seeded it.
     */
    fun getTopRecord(): ActivityLifeCycleData {
        synchronized(this) {
            return pageStack[pageStack.size - 1]
        }
    }

    /**
     * For a stack of Application, Main and Detail, going forward sets from to the resolved source
     * of Main toward Detail and to to Detail. Going back sets from to Detail and to to Main.
     * Missing positions give "".
     */
    @MainThread
    fun updatePageState(isGoingBack: Boolean) {
        val index = pageStack.size
        fromPageId = with(pageStack) {
            if (isGoingBack) {
                if (index - 1 >= 0)
                    get(index - 1).name
                else ""
            } else {
                if (index - 2 >= 0)
                    resolveSourcePage(get(index - 2), get(index - 1))
                else ""
            }
        }
        toPageId = with(pageStack) {
            if (isGoingBack) {
                if (index - 2 >= 0)
                    get(index - 2).name
                else ""
            } else {
                if (index - 1 >= 0)
                    get(index - 1).name
                else ""
            }
        }
        currentPageId = toPageId
        if (LLog.isDebug()) {
            LLog.debug("PageUtils", "from $fromPageId to $toPageId currentPage is $currentPageId")
        }
    }

    @Synchronized
    fun initialize() {
        // Seed record for the app itself, so the first activity's from page resolves to this name.
        pageStack.add(ActivityLifeCycleData(null, getFromPage()))
        AppLifeCircleMgr.addListener(ActivityLifecycleCallbacks())
    }

    /**
     * The name starts empty and is filled by refreshPageRecord after the push.
     */
    data class ActivityLifeCycleData(
        val activity: WeakReference<Activity>?,
        var name: String = "",
        var isTransparentActivity: Boolean = false
    )

    class ActivityLifecycleCallbacks : ActivityLifecycleListener {
        @MainThread
        override fun onActivityStarted(activity: Activity) {
            onAppForeground()
        }

        @MainThread
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            pushPage(activity)
        }

        @MainThread
        override fun onActivityDestroyed(activity: Activity) {
            popPage(activity)
        }

        @MainThread
        override fun onActivityResumed(activity: Activity) {
            logCurrentPage(activity)
        }

        @MainThread
        override fun onActivityStopped(activity: Activity) {
            onPageStopped(activity)
        }
    }

    init {
        // Registers for manual page updates when the object is first accessed.
        PageTrackingDispatcher.addListener(this)
    }

    @Synchronized
    override fun updatePageInfo(context: Context, pageTracking: PageTrackingProvider) {
        LLog.debug("PageUtils", "manualUpdatePageInfo change name from $currentPageId to ${pageTracking.getPageTrackingInfo().pageId}")
        toPageId = pageTracking.getPageTrackingInfo().pageId
        currentPageId = toPageId
        if (LLog.isDebug()) {
            LLog.debug("MonkeyTest", "current page id is $currentPageId")
        }
    }
}
