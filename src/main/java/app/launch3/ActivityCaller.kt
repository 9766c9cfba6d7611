/*
 * Builds a record of who launched each activity and hands created activities to LaunchTracker.
 * registerCallbacks must run before the activities of interest are created. After that, each
 * onActivityCreated passes the activity to LaunchTracker until the listener removes itself.
 * collectCallerInfo fills the class name, hash code and page id right away. It reads the launching
 * package, uid and referrer through reflection on a background thread, so those three fields fill
 * in later. Every step catches Throwable and logs it rather than letting it reach the caller.
 */
package app.launch3

import android.app.Activity
import android.os.Bundle
import android.os.HandlerThread
import androidx.core.app.ActivityCompat
import app.dispatch2.AsyncHandler
import app.lifecycle4.ActivityLifecycleListener
import app.albedor.PageTrackingInitializer
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lifecircle.AppLifeCircleMgr
import launch2.LaunchFlags
import reflect.ReflectUtils

object ActivityCaller {
    private const val TAG = "LAUNCH2_ActivityCallerInfo"

    /**
     * A single thread is started on first access to this object and is never quit. Posted lookups
     * run one at a time in posting order.
     */
    private val handler = AsyncHandler(HandlerThread("activityCaller").apply {
        start()
    }.looper)

    // Hidden Activity API, reached through reflection.
    fun getLaunchedFromPackage(activity: Activity): String = try {
        // If getMethod gives null or the call returns null, the result is "null". If the call
        // throws, the exception's text is returned in place of a package name.
        ReflectUtils.getMethod(Activity::class.java, "getLaunchedFromPackage")
            ?.invoke(activity) as String? ?: "null"
    } catch (e: Throwable) {
        LLog.error(TAG, "exception : ${e.message}")
        e.toString()
    }

    // Hidden Activity API, reached through reflection.
    fun getLaunchedFromUid(activity: Activity): String = try {
        // The trailing toString applies to both branches, so a missing method gives "-1" and a
        // failure gives the exception text.
        ReflectUtils.getMethod(Activity::class.java, "getLaunchedFromUid")
            ?.invoke(activity) as Int? ?: -1
    } catch (e: Throwable) {
        LLog.error(TAG, "exception : ${e.message}")
        e.toString()
    }.toString()

    // Reads the private mReferrer field of Activity.
    fun getReferrer(activity: Activity): String = try {
        ReflectUtils.getFieldValue(Activity::class.java, "mReferrer", activity) as String? ?: "null"
    } catch (e: Throwable) {
        LLog.error(TAG, "exception : ${e.message}")
        e.toString()
    }

    fun collectCallerInfo(activity: Activity): ActivityCallerInfo {
        val callerInfo = ActivityCallerInfo()

        try {
            callerInfo.hashCode = activity.hashCode()
            // The referrer is looked up but not recorded.
            ActivityCompat.getReferrer(activity)
            callerInfo.getReferrer = ""
            // These three fields are written later on the handler thread, so an object just
            // returned still holds empty strings for them.
            handler.post {
                callerInfo.reflectReferrer = getReferrer(activity)
                callerInfo.launchedPkg = getLaunchedFromPackage(activity)
                callerInfo.launchedUid = getLaunchedFromUid(activity)
            }

            callerInfo.activityName = activity.javaClass.simpleName
            callerInfo.pageId = PageTrackingInitializer.getPageProvider().getPageIdFor(activity)
        } catch (e: Throwable) {
            // If a step fails, the object is still returned, with any fields not yet reached left
            // at their defaults.
            LLog.error(TAG, "exception : ${e.message}")
        }
        return callerInfo
    }

    fun registerCallbacks() {
        try {
            AppLifeCircleMgr.addListener(CallerLifecycleCallback())
        } catch (e: Throwable) {
            LLog.error(TAG, "exception : ${e.message}")
        }
    }

    class CallerLifecycleCallback : ActivityLifecycleListener {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            try {
                super.onActivityCreated(activity, savedInstanceState)
                LaunchTracker.recordActivity(activity)
                // Stop listening once the flag is set or five activities are recorded.
                if (LaunchFlags.enabled || LaunchTracker.activityInfo.size >= 5) {
                    AppLifeCircleMgr.removeListener(this)
                }
            } catch (e: Throwable) {
                LLog.error(TAG, "exception : ${e.message}")
            }
        }
    }
}
