/*
 * Decides when a popup dialog may be shown and tells registered listeners when it may. Login,
 * foreground and activity-resume events all lead to tryShowDialog, which checks isConditionMet and
 * then calls each observer's onConditionMet on the main thread. The condition needs three things
 * at once: the login flow has run before, the app is in the foreground, and the resumed activity
 * is neither SplashActivity nor LoginActivity. A nested lifecycle callback keeps the shared
 * currentActivity and splashShowing fields current, and init registers all three event sources the
 * first time the object is used.
 */
package com.dalveren.foody.driver.global

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.MainThread
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.android.base.common.ThreadUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.splash.SplashActivity
import app.text.DebugLogger
import app.logging2.LogManager
import login.LoginStateListener
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

object ShowDialogConditionChecker : LoginStateListener, ActivityTracker.ForegroundListener {
    val instance get() = this

  private const val TAG = "ShowDialogConditionChecker"

  /**
   * Concurrent queue, so observers can be added or removed while notifyObservers iterates.
   * addObserver skips an observer already present, so each one is notified once per event.
   */
  private val observers = ConcurrentLinkedQueue<OnConditionMetListener>()

  /**
   * Weak, so the resumed activity is not kept alive by this object. It is cleared on pause only if
   * the paused activity is the one held, so a late pause of an older activity leaves the newer one
   * in place.
   */
  private var currentActivity: WeakReference<Activity>? = null

  // True while SplashActivity is alive; login events are ignored during that time.
  private var splashShowing = false

  init {
    LoginRepository.addObserver(this, true)
    ActivityTracker.addStickyListener(this, true)
    (AppContextHolder.context as? Application)?.registerActivityLifecycleCallbacks(
      ActivityLifecycleTracker()
    )
  }

  override fun onLogin() {
    if (splashShowing) {
      LogManager.logVerbose(TAG) { "ignore this on login event because SplashActivity has not finished." }
      return
    }
    LogManager.logWarning(TAG) { "on login." }
    // Posted to the main thread because tryShowDialog and notifyObservers are main-thread only.
    ThreadUtils.runInMainThread { tryShowDialog() }
  }

  override fun onLogout() {
    LogManager.logWarning(TAG) { "on logout." }
  }

  fun addObserver(observer: OnConditionMetListener) {
    if (!observers.contains(observer)) {
      observers.add(observer)
    }
  }

  fun removeObserver(observer: OnConditionMetListener) {
    observers.remove(observer)
  }

  fun isConditionMet(): Boolean {
    val runLoginFlowBefore = LoginRepository.onceRunLoginFlowBefore()
    val isForeground = ActivityTracker.isForeground
    val isPopAllowed = isActivityAllowed()
    val isConditionMet = isPopAllowed && runLoginFlowBefore && isForeground
    DebugLogger.log(
      TAG
    ) {
      "check conditions for showing dialog. result = $isConditionMet, " +
          "runLoginFlowBefore=$runLoginFlowBefore, " +
          "isForeground=$isForeground, " +
          "isPopAllowed=$isPopAllowed, " +
          "currentActivity = ${currentActivity?.get()?.javaClass?.name}"
    }
    return isConditionMet
  }

  /**
   * False when no activity is resumed or its reference has been collected.
   */
  private fun isActivityAllowed() = currentActivity?.get()?.let {
    val activityInBlacklist = setOf(SplashActivity::class.java.name, LoginActivity::class.java.name)
        .contains(it.javaClass.name)
    !activityInBlacklist
  } ?: false

  @MainThread
  fun notifyObservers() {
    observers.forEach { it.onConditionMet() }
  }

  @MainThread
  private fun tryShowDialog() {
    if (isConditionMet()) {
      notifyObservers()
    }
  }

  @MainThread
  private fun onPopAllowed() {
    DebugLogger.log(TAG) { "on pop allowed." }
    tryShowDialog()
  }

  @MainThread
  override fun onForeground() {
    LogManager.logWarning(TAG) { "on foreground." }
    tryShowDialog()
  }

  @MainThread
  override fun onBackground() {
    LogManager.logWarning(TAG) { "on background." }
  }

  class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      if (activity is SplashActivity) {
        splashShowing = true
      }
    }

    override fun onActivityDestroyed(activity: Activity) {
      if (activity is SplashActivity) {
        splashShowing = false
      }
    }

    override fun onActivityPaused(activity: Activity) {
      currentActivity?.get()?.let {
        if (it === activity) {
          currentActivity = null
        }
      }
    }

    override fun onActivityResumed(activity: Activity) {
      // Resume is another trigger. For example, moving from LoginActivity to an allowed screen
      // runs the check again here, after onLogin's own check was refused.
      currentActivity = WeakReference(activity)
      if (isActivityAllowed()) {
        onPopAllowed()
      }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

  }

  fun interface OnConditionMetListener {
    fun onConditionMet()
  }
}
