/*
 * Declares launch-measurement hooks that the application calls at the start and end of attach and
 * onCreate. It also receives activity animation, drawn, key and touch events, and takes a page, an
 * endpoint and extra info. The page and endpoint are tagged with a business id.
 */
package com.dalveren.luban.api.launch2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent

interface Launch2ModuleApi {
  fun onAppOnCreateStart(application: Application)
  /**
   * Takes the attach-start and application-creation timestamps as the caller captured them, along
   * with the context.
   */
  fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long)
  fun onAppOnCreateEnd(application: Application)
  fun onAppAttachEnd(context: Context)
  fun onActivityEnterAnimationComplete(activity: Activity)
  fun reportNow(activity: Activity?, source: Int)
  fun setLaunch2Page(businessId: String)
  fun setLaunch2Endpoint(businessId: String, endpoint: Long)
  fun setExtraInfo1(info: Map<String, Any>)
  fun setExtraInfo2(info: Map<String, Any>)
  fun onActivityReportFullyDrawn(activity: Activity)
  fun dispatchKeyEvent(activity: Activity, event: KeyEvent)
  fun dispatchTouchEvent(activity: Activity, ev: MotionEvent)
  fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent)
  fun onTouchEvent(activity: Activity, event: MotionEvent)
}
