/*
 * Implements every activity lifecycle callback as an empty body, so the SDK can hold a handler
 * that ignores all activity events.
 */
package app.modules

import android.app.Activity
import com.dalveren.sdk.modules.ui.lifecycle.LifecycleModule

/**
 * No-op [com.dalveren.sdk.modules.ui.lifecycle.LifecycleModule].
 */
class NoOpLifecycleModule : LifecycleModule {
  /**
   * No callback keeps a reference to the activity.
   */
  override fun onActivityCreated(activity: Activity) {}
  override fun onActivityStarted(activity: Activity) {}
  override fun onActivityResumed(activity: Activity) {}
  override fun onActivityPaused(activity: Activity) {}
  override fun onActivityStopped(activity: Activity) {}
  override fun onActivityDestroyed(activity: Activity) {}
}
