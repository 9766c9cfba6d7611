/*
 * Declares a page-loading tracker contract that receives tab visibility, activity restart,
 * new-intent and input events. Its companion stores a view's load time as a view tag, so any code
 * holding the view can set, read or reset it.
 */
package com.dalveren.luban.api.lcp

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.lcp.LcpSequenceDebugOutput
import app.albedor.PageTrackingProvider

interface LcpModuleApi {
  companion object {
    const val UNKNOWN = -1
    const val NO = 0
    const val YES = 1

    /**
     * These are keys for View.setTag(int, Object). Each must stay unique among the tag keys used
     * on the same views, or one value overwrites another.
     */
    const val VIEW_RENDERED_HASH_CODE_TAG = 50331645
    const val VIEW_RENDERED_COUNT_TAG = 50331646
    const val VIEW_LOADED_TAG = 50331647

    // The loaded time is stored as a view tag, in uptime milliseconds
    fun setLoadedTime(view: View) {
      view.setTag(VIEW_LOADED_TAG, SystemClock.uptimeMillis())
    }

    /**
     * Returns null when the tag is unset or is not a Long. After resetLoadedTime it returns 0
     * rather than null.
     */
    fun getLoadedTime(view: View): Long? {
      val tag = view.getTag(VIEW_LOADED_TAG)
      if (tag != null && tag is Long) {
        return tag
      }

      return null
    }

    fun resetLoadedTime(view: View) {
      view.setTag(VIEW_LOADED_TAG, 0L)
    }
  }

  fun onTabShow(
    view: View,
    pageTracking: PageTrackingProvider,
    shouldBeLcp: Boolean
  )

  fun onTabHide(view: View, pageTracking: PageTrackingProvider)

  fun onActivityRestart(activity: Activity)

  fun onActivityNewIntent(activity: Activity, intent: Intent)

  fun dispatchKeyEvent(activity: Activity, event: KeyEvent)

  /**
   * Unlike dispatchKeyEvent, this one accepts a null motion event.
   */
  fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)

  fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent)

  fun isInPageLoading(): Int

  fun getSequenceDebugInfo(actHashCode: Int): LcpSequenceDebugOutput?
}
