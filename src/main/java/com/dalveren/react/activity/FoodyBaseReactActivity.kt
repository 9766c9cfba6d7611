/*
 * Base React screen that loads its bundle before rendering and maps the result code to a render,
 * first-load tracking or an error that closes the screen. onBeginLoading and onEndLoading bracket
 * every path, including a missing runtime, so end-of-loading tracking fires once per attempt. Page
 * tracking reports the screen name, and permission requests are accepted but not acted on.
 */
package com.dalveren.react.activity

import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.dalveren.react.sdk.multi.MultiBundleLoader
import endpoint.EndpointFetcher
import app.logging2.LogManager
import app.albedor.PageTrackingHolder
import app.albedor.PageTrackingInfo
import app.albedor.PageTrackingProvider

abstract class FoodyBaseReactActivity : BaseRealReactActivity(), PermissionAwareActivity, MultiBundleLoader.BundleLoaderListener, PageTrackingHolder {
    open val pageTrackingInstance: PageTrackingProvider = object : PageTrackingProvider {
        override fun getPageTrackingInfo(): PageTrackingInfo {
            // Without a screenName, the class's simple name is used, so each subclass still gets
            // its own label.
            return PageTrackingInfo(screenName ?: this@FoodyBaseReactActivity.javaClass.simpleName, false)
        }
    }

    override fun beforeRenderReact() {
        onBeginLoading()

        val reactManager = reactRuntime
        // A missing runtime counts as a UI error, but onEndLoading still runs before the early
        // return.
        if (reactManager == null) {
            onUIError()
            onEndLoading()
            return
        }
        val errorCode = reactManager!!.loadMiniAppBundle()
        LogManager.logWarning(TAG) {
            "loadMiniAppBundle errorCode: $errorCode"
        }
        // Only result codes 3 and 2 mean the bundle can be rendered; anything else is an error
        when (errorCode) {
            // Only code 3 also records the first load; code 2 renders without it.
            3 -> {
                onRender()
                onFirstLoad()
            }
            2 -> onRender()
            else -> onUIError()
        }
        onEndLoading()
    }

    /**
     * The default error handling finishes the activity, so any unexpected code closes the screen
     * unless a subclass overrides this.
     */
    override fun onUIError() {
        LogManager.logWarning(TAG) { "onUIError" }
        finish()
    }

    override fun getPageTracking(): PageTrackingProvider {
        return pageTrackingInstance
    }

    override fun onBeginLoading() {
        LogManager.logWarning(TAG) { "onBeginLoading" }
    }

    override fun onEndLoading() {
        EndpointFetcher.trackEndLoading(this)
    }

    override fun onFirstLoad() {
        EndpointFetcher.trackFirstLoad(this)
    }

    override fun onRender() {
        LogManager.logWarning(TAG) { "onBeginLoading" }
    }

    /**
     * The listener is never called here, so callers get no result unless a subclass overrides
     * this.
     */
    override fun requestPermissions(permissions: Array<out String>?, requestCode: Int, listener: PermissionListener?) {
        LogManager.logWarning(TAG) { "requestPermissions is empty impl by default" }
    }

    companion object {
        private const val TAG = "FoodyBaseReactActivity"

    }
}
