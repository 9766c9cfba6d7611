/*
 * Keeps the app-wide page state: the current page id, the previous one, the top activity hash,
 * recent resumes and every live activity. Lifecycle callbacks from PageLifecycleListener drive
 * updatePageOnResume and the list bookkeeping, and page-info dispatches reach updatePageInfo
 * because the object registers itself with PageTrackingDispatcher the first time it is used. A
 * rename through updatePageInfo is written into both collections, so later lookups by activity
 * hash return the new id. registerLifecycleCallbacks must run before any lifecycle events are
 * tracked.
 */
package app.albedor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import app.lifecycle4.ActivityLifecycleListener
import com.facebook.react.uimanager.ThemedReactContext
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lifecircle.AppLifeCircleMgr

object PageUtils2 : PageInfoProvider, PageInfoUpdater {

    /**
     * Holds the hash of the activity handled by the most recent create or resume, or 0 before any.
     */
    @Volatile
    private var topActivityHash: Int = 0

    // recently resumed activities
    private val activityStack: BoundedQueue<ActivityInfo> = BoundedQueue(20)

    /**
     * Every created, not yet destroyed activity, in creation order. Entries are removed by
     * activity hash.
     */
    val activityList: MutableList<ActivityInfo> = mutableListOf()

    @Volatile
    private var fromPage: String = ""

    @Volatile
    private var toPage: String = ""

    @Volatile
    private var pageId: String = "Application"

    /**
     * Registration happens on first access to this object, so no separate call is needed to
     * receive dispatched updates.
     */
    init {
        PageTrackingDispatcher.addListener(this)
    }

    @UiThread
    override fun getStackDump(): String {
        return buildString {
            // Walks from the newest entry to the oldest, so the most recently created activity is
            // listed first, each on its own line as pageId_hash.
            for (index in activityList.size - 1 downTo 0) {
                activityList[index]?.run {
                    append("\n").append(pageId).append("_").append(hashcode)
                }
            }
        }
    }

    @UiThread
    override fun getPageNames(): String {
        return buildString {
            for (index in activityList.size - 1 downTo 0) {
                activityList[index]?.run { append("\n").append(pageId) }
            }
        }
    }

    override fun getTopActivityHash(): Int {
        return PageUtils2.topActivityHash
    }

    override fun getPageId(): String {
        return PageUtils2.pageId
    }

    override fun getFromPage(): String {
        return PageUtils2.fromPage
    }

    override fun getToPage(): String {
        return PageUtils2.toPage
    }

    override fun isTransparent(activity: Activity): Boolean? {
        if (activity is PageTrackingHolder) {
            return activity.getPageTracking().getPageTrackingInfo().isTransparent
        }
        return null
    }

    override fun getPageIdFor(activity: Activity?): String {
        if (activity is PageTrackingHolder) {
            // Recent entries are searched first because they carry any page id set later by
            // updatePageInfo; the activity's own tracking info is the last resort.
            var activityInfo = activityStack.items.find { it.hashcode == activity.hashCode() }
            if (activityInfo == null) {
                // the page info related to activity maybe not in activityStack, find it in activityList
                activityInfo = activityList.find { it.hashcode == activity.hashCode() }
            }
            activityInfo?.let { return it.pageId }
            return activity.getPageTracking().getPageTrackingInfo().pageId
        } else {
            // An activity without page tracking, or a null one, gets the current global page id.
            return getPageId()
        }
    }

    /**
     * Updates the page id recorded for the activity behind [context] and makes it the current page.
     */
    @UiThread
    override fun updatePageInfo(context: Context, pageTracking: PageTrackingProvider) {
        LLog.info("PageUtilsV2", "manualUpdatePageInfo change name from ${getPageId()} to ${pageTracking.getPageTrackingInfo().pageId}")

        val newPageName = pageTracking.getPageTrackingInfo().pageId
        // A React Native themed context yields its current activity, which can be null, in which
        // case only the global page id below changes.
        val activity = when (context) {
            is Activity -> context
            is ThemedReactContext -> context.currentActivity
            else -> null
        }

        activity?.let {
            activityStack.items.find { activityInfo ->
                activityInfo.hashcode == it.hashCode()
            }?.run {
                this.pageId = newPageName
            }

            activityList.find { activityInfo ->
                activityInfo.hashcode == it.hashCode()
            }?.run {
                this.pageId = newPageName
            }
        }

        // The previous id changes only on a real rename, so dispatching the same id twice keeps
        // the earlier previous page.
        if (newPageName != getPageId()) {
            setPreviousPageId(getPageId())
            setPageId(newPageName)
        }
    }

    /**
     * Activities without page tracking use their class name as page id and count as not
     * transparent; this path never returns null.
     */
    private fun createActivityInfo(activity: Activity): ActivityInfo? {
        if (activity !is PageTrackingHolder) {
            LLog.info("PageUtilsV2", "not Trackable page, use activity name as default pageId")
            return ActivityInfo(activity.javaClass.name, activity.javaClass.name, activity.hashCode())
        }
        val pageTracking = activity.getPageTracking()
        val newPageName = pageTracking.getPageTrackingInfo().pageId
        val isTransparent = pageTracking.getPageTrackingInfo().isTransparent
        return ActivityInfo(newPageName, activity.javaClass.name, activity.hashCode(), isTransparent)
    }

    // called when an activity is created or resumed; makes it the current page
    @UiThread
    private fun updatePageOnResume(activity: Activity) {
        val activityInfo = createActivityInfo(activity) ?: return
        if (getPageId() != activityInfo.pageId) {
            // Moving from page A to page B first sets the previous page to A; if a different
            // activity was on top, the result of resolveSource below replaces it.
            setPreviousPageId(getPageId())
            setPageId(activityInfo.pageId)
        }

        val lastActivityInfo = activityStack.getLatest()
        // A null latest entry (nothing resumed yet) counts as a different activity, so it is
        // enqueued without resolving a source page.
        val isSameActivity = lastActivityInfo?.hashcode == activity.hashCode()
        if (!isSameActivity) {
            activityStack.enqueue(activityInfo)
            if (lastActivityInfo != null) {
                // The current previous page, the old top hash and the new activity's hash and
                // class are passed in, and the returned id becomes the previous page.
                val fromPageId = JumpingPageTracker.resolveSource(getFromPage(), lastActivityInfo.hashcode, activityInfo.hashcode, activityInfo.className)
                setPreviousPageId(fromPageId)
            }
        }

        // The activity handled by this call is now the top activity.
        val topActivityHash = activityInfo.hashcode
        setCurrentActivityHash(topActivityHash)
    }

    fun setPreviousPageId(pageId: String) {
        PageUtils2.fromPage = pageId
    }

    fun setPageId(pageId: String) {
        PageUtils2.pageId = pageId
    }

    fun setCurrentActivityHash(activityHash: Int) {
        PageUtils2.topActivityHash = activityHash
    }

    fun registerLifecycleCallbacks() {
        AppLifeCircleMgr.addListener(PageLifecycleListener())
    }


    class PageLifecycleListener : ActivityLifecycleListener {
        @MainThread
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // On create, the page state is updated before the activity joins activityList, and a
            // fresh ActivityInfo is built for the list.
            updatePageOnResume(activity)

            val activityInfo = createActivityInfo(activity)
            if (activityInfo != null) {
                activityList.add(activityInfo)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // All entries with this hash are removed; once none remain, the page becomes
            // "NoActivity" and the last page id becomes the previous page.
            activityList.removeAll { it.hashcode == activity.hashCode() }
            if (activityList.isEmpty()) {
                setPreviousPageId(getPageId())
                setPageId("NoActivity")
            }
            JumpingPageTracker.clearActivity(activity)
        }

        @MainThread
        override fun onActivityResumed(activity: Activity) {
            updatePageOnResume(activity)
        }
    }

    class ActivityInfo(
        var pageId: String = "",
        val className: String = "",
        val hashcode: Int = -1,
        val isTransparentActivity: Boolean = false
    ) {
        // equality looks at the page id and the activity hash only
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is ActivityInfo) return false
            // Two entries with the same page id and activity hash are equal even if their class
            // names differ.
            return other.pageId == pageId && other.hashcode == hashcode
        }

        override fun hashCode(): Int {
            // Combines page id, class name and activity hash with multipliers 31 over a start
            // value of 17 (527 is 17 times 31).
            return ((527 + pageId.hashCode()) * 31 + className.hashCode()) * 31 + hashcode
        }

        override fun toString(): String {
            return "\n ActivityInfo(\n pageId='$pageId',\n className='$className',\n hashcode= $hashcode,\n isTransparentActivity=$isTransparentActivity)"
        }
    }

}
