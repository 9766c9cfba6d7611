/*
 * Provides a base Activity that reports its own page-tracking info and forwards lifecycle, key and
 * touch callbacks to LuBanCoreInner. Lifecycle hooks notify the core after super runs. Input hooks
 * notify the core first and then return super's result unchanged, so the core only observes events
 * and never consumes them.
 */
package com.dalveren.luban

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.annotation.Keep
import com.dalveren.luban.inner.LuBanCoreInner
import app.albedor.PageTrackingHolder
import app.albedor.PageTrackingInfo
import app.albedor.PageTrackingProvider

@Keep
abstract class LuBanActivity : Activity(), PageTrackingProvider, PageTrackingHolder {
    override fun getPageTracking(): PageTrackingProvider = this
    /**
     * The page name is the runtime subclass's simple name, and transparency is fixed at false, so
     * every subclass reports itself as opaque.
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
     * Calling the core before super lets it see each event even when the activity's own handling
     * consumes it.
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
     * The core is told only after the framework has handled reportFullyDrawn.
     */
    override fun reportFullyDrawn() {
        super.reportFullyDrawn()
        LuBanCoreInner.onActivityReportFullyDrawn(this)
    }
}
