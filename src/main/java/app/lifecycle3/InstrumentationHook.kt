package app.lifecycle3

import android.app.Activity
import android.app.Instrumentation
import android.os.Bundle

/**
 * Stands in for the ActivityThread's Instrumentation before Android Q (no pre/post lifecycle callbacks there):
 * tells the listener before and after each activity callback and hands the call to the original
 * Instrumentation (or to its own default when there was none).
 */
internal class InstrumentationHook(
    private val listener: ActivityLifecycleListener,
    private val original: Instrumentation?
) : Instrumentation() {

    private inline fun around(activity: Activity, pre: (Activity) -> Unit, post: (Activity) -> Unit, call: () -> Unit) {
        pre(activity)
        call()
        post(activity)
    }

    override fun callActivityOnCreate(activity: Activity, icicle: Bundle?) =
        around(activity, listener::notifyPreCreated, listener::notifyPostCreated) {
            if (original != null) original.callActivityOnCreate(activity, icicle) else super.callActivityOnCreate(activity, icicle)
        }

    override fun callActivityOnStart(activity: Activity) =
        around(activity, listener::notifyPreStarted, listener::notifyPostStarted) {
            if (original != null) original.callActivityOnStart(activity) else super.callActivityOnStart(activity)
        }

    override fun callActivityOnResume(activity: Activity) =
        around(activity, listener::notifyPreResumed, listener::notifyPostResumed) {
            if (original != null) original.callActivityOnResume(activity) else super.callActivityOnResume(activity)
        }

    override fun callActivityOnPause(activity: Activity) =
        around(activity, listener::notifyPrePaused, listener::notifyPostPaused) {
            if (original != null) original.callActivityOnPause(activity) else super.callActivityOnPause(activity)
        }

    override fun callActivityOnStop(activity: Activity) =
        around(activity, listener::notifyPreStopped, listener::notifyPostStopped) {
            if (original != null) original.callActivityOnStop(activity) else super.callActivityOnStop(activity)
        }

    override fun callActivityOnDestroy(activity: Activity) =
        around(activity, listener::notifyPreDestroyed, listener::notifyPostDestroyed) {
            if (original != null) original.callActivityOnDestroy(activity) else super.callActivityOnDestroy(activity)
        }
}
