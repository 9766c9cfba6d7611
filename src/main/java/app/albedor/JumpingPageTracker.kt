/*
 * Records, per activity instance, the real source a page was opened from, and substitutes it for a
 * from-page id when navigation is resolved. Sources are stored either on the target page or on an
 * intermediate jumping page, and the target page's entry wins. Each entry is written once and
 * removed when PageUtils pops the activity. Every call is a no-op when the switch is off.
 */
package app.albedor

import android.app.Activity
import apm.config.ApmSwitches
import com.dalveren.luban.base.logger.LLog

object JumpingPageTracker {

    /**
     * Read once when the object is first loaded, so later changes to the switch have no effect.
     */
    private val enabled: Boolean = ApmSwitches.isJumpTrackingEnabled

    /**
     * Both maps are keyed by Activity.hashCode(), which ties an entry to one activity instance
     * rather than to its class.
     */
    private val pageSources = HashMap<Int, JumpSource>()
    private val targetSources = HashMap<Int, JumpSource>()
    var appStartTracking = false

    fun resolveFromPage(from: String, activity: Activity?, targetActivity: Activity?): String {
        return if (enabled && activity != null && targetActivity != null) {
            val activityHash = activity.hashCode()
            val pageTarget = targetActivity.hashCode()
            val targetName = targetActivity.javaClass.name
            resolveSource(from, activityHash, pageTarget, targetName)
        } else {
            from
        }
    }

    // 优先使用目标页记录的真实来源，其次使用跳转页记录且匹配目标页的来源
    fun resolveSource(
        from: String,
        activityHash: Int,
        pageTarget: Int,
        targetName: String
    ): String {
        if (!enabled) return from

        val target = targetSources[pageTarget]
        if (target != null) {
            LLog.info(
                "JumpingPageSource",
                "Replace fromPageId[$from] to RealSource[${target.getFrom()}] in Page[$targetName]."
            )
            return target.getFrom()
        }
        // A jumping-page entry is used only when it matches the target page being resolved;
        // otherwise the original from value is returned.
        val jump = pageSources[activityHash] ?: return from
        if (jump.matchesTarget(pageTarget, targetName)) {
            LLog.info(
                "JumpingPageSource",
                "Replace fromPageId[$from] to RealSource[${jump.getFrom()}] in Page[$targetName]."
            )
            return jump.getFrom()
        }
        return from
    }

    fun setTargetSource(act: Activity, realFrom: String, url: String) {
        if (!enabled) return

        var source = realFrom
        // With app-start tracking on, a realFrom of "push" is stored as "push_app_start".
        if (appStartTracking && AppStartSource.isEnabled()) {
            source += "_" + "app_start"
        }
        val hashCode = act.hashCode()
        // The first source set for an activity is kept, and later calls for the same activity are
        // ignored until clearActivity removes it.
        if (!targetSources.containsKey(hashCode)) {
            targetSources[hashCode] = JumpSource(source, url)
            LLog.warn(
                "JumpingPageSource",
                "TargetPage[${act.componentName}]'s from-page is set to RealSource[${source}]."
            )

        }
    }

    fun setPageSource(act: Activity, realFrom: String, url: String) {
        if (!enabled) return

        var source = realFrom
        if (appStartTracking && AppStartSource.isEnabled()) {
            source += "_" + "app_start"
        }
        val hashCode = act.hashCode()
        if (!pageSources.containsKey(hashCode)) {
            pageSources[hashCode] = JumpSource(source, url)
            LLog.warn(
                "JumpingPageSource",
                "JumpingPage[${act.componentName}] is set as RealSource[${source}]."
            )
        }
    }

    fun clearActivity(act: Activity) {
        if (!enabled) return

        val hashCode = act.hashCode()
        pageSources.remove(hashCode)
        targetSources.remove(hashCode)
    }

}
