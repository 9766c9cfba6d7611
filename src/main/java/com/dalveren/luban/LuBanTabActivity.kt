/*
 * Applies the LuBanActivity instrumentation to TabActivity: it answers page-tracking queries
 * itself and relays lifecycle, key and touch callbacks to LuBanCoreInner. Lifecycle callbacks go
 * to the core after super. Input callbacks go to the core before super, and super's return value
 * is what callers get, so the core cannot consume input.
 */
package com.dalveren.luban

import android.app.TabActivity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.annotation.Keep
import com.dalveren.luban.inner.LuBanCoreInner
import app.albedor.PageTrackingHolder
import app.albedor.PageTrackingInfo
import app.albedor.PageTrackingProvider

@Keep
abstract class LuBanTabActivity : TabActivity(), PageTrackingProvider, PageTrackingHolder {
    override fun getPageTracking(): PageTrackingProvider = this
    /**
     * The tracked page name is the subclass's simple class name, and transparency is hard-coded to
     * false.
     */
    override fun getPageTrackingInfo() = PageTrackingInfo(getLuBanPageName(), isLuBanTransparent())

    private fun getLuBanPageName(): String = this.javaClass.simpleName
    private fun isLuBanTransparent() : Boolean = false

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        LuBanCoreInner.onActivityEnterAnimationComplete(this)
    }

    override fun onRestart() {
        super.onRestart()
        LuBanCoreInner.onActivityRestart(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LuBanCoreInner.onActivityNewIntent(this, intent)
    }

    /**
     * The core sees the key event before normal dispatch, and the dispatch result is passed back
     * unchanged.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LuBanCoreInner.dispatchKeyEvent(this, event)
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LuBanCoreInner.onKeyDown(this, keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        LuBanCoreInner.onKeyUp(this, keyCode, event)
        return super.onKeyUp(keyCode, event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        LuBanCoreInner.dispatchTouchEvent(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        LuBanCoreInner.onActivityTouch(this, event)
        return super.onTouchEvent(event)
    }

    /**
     * This fires only after super.reportFullyDrawn has returned.
     */
    override fun reportFullyDrawn() {
        super.reportFullyDrawn()
        LuBanCoreInner.onActivityReportFullyDrawn(this)
    }
}
