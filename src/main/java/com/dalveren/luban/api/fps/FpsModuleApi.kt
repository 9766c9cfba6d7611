/*
 * Declares an FPS monitor fed by the host's scene, tab and touch events. Per the comments below,
 * start and stop calls come in pairs, and the stop call also triggers the report. Context and
 * MotionEvent may be null.
 */
package com.dalveren.luban.api.fps

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import app.albedor.PageTrackingProvider

interface FpsModuleApi {
    /**
     * 监听startScene事件,开始FPS监控
     */
    fun startScene(scenario: String)

    /**
     * 监听endScene事件,结束FPS监控 && 触发上报
     */
    fun stopScene(scenario: String)

    /**
     * 监听TabShow事件,开始FPS监控
     */
    fun onTabShow(context: Context?, pageTracking: PageTrackingProvider)

    /**
     * 监听TabHide事件,结束FPS监控 && 触发上报
     */
    fun onTabHide(context: Context?, pageTracking: PageTrackingProvider)

    /**
     * 监听touchEvent事件,开始FPS监控
     */
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)
}
