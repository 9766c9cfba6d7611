package com.dalveren.react.sdk.reactmanager

import com.dalveren.react.sdk.log.RNLog
import com.dalveren.react.sdk.multi.MultiBundleLoader
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.facebook.react.ReactInstanceManager

/**
 * One app's React runtime: its ReactInstanceManager and whether its main bundle is loaded.
 */
class ReactRuntime(val appRecord: AppRecord, val instanceManager: ReactInstanceManager?) {

    @Volatile
    var isLoadMainBundleSuccess = false
        private set

    @Volatile
    private var rendered = false

    fun loadMainBundle(listener: MultiBundleLoader.MainBundleLoaderListener) {
        val manager = instanceManager
        if (manager == null) {
            listener.onFail("no instance manager for ${appRecord.name}")
            return
        }
        if (isLoadMainBundleSuccess) {
            listener.onLoadSuccess(true)
            return
        }
        try {
            manager.createReactContextInBackground()
        } catch (e: RuntimeException) {
            RNLog.e(TAG, "load ${appRecord.name} failed", e)
            listener.onFail(e.toString())
            return
        }
        isLoadMainBundleSuccess = true
        listener.onLoadSuccess(false)
    }

    /** Runs onLoaded once the main bundle is loaded (at once when it already was); nothing when it can't load. */
    fun loadBundle(onLoaded: () -> Unit) {
        loadMainBundle(object : MultiBundleLoader.MainBundleLoaderListener {
            override fun onFail(errorMessage: String) {
            }

            override fun onLoadSuccess(loadBefore: Boolean) {
                onLoaded()
            }
        })
    }

    fun loadBundle(listener: MultiBundleLoader.BundleLoaderListener) {
        listener.onBeginLoading()
        loadMainBundle(object : MultiBundleLoader.MainBundleLoaderListener {
            override fun onFail(errorMessage: String) {
                listener.onUIError()
                listener.onEndLoading()
            }

            override fun onLoadSuccess(loadBefore: Boolean) {
                listener.onRender()
                if (!loadBefore) listener.onFirstLoad()
                listener.onEndLoading()
            }
        })
    }

    /**
     * Loads the app's bundle for a page: 3 when this is its first render, 2 when it was rendered before,
     * 1 when it can't be loaded.
     */
    fun loadMiniAppBundle(): Int {
        var code = 1
        loadMainBundle(object : MultiBundleLoader.MainBundleLoaderListener {
            override fun onFail(errorMessage: String) {
                code = 1
            }

            override fun onLoadSuccess(loadBefore: Boolean) {
                code = if (rendered) 2 else 3
                rendered = true
            }
        })
        return code
    }

    fun destroy() {
        instanceManager?.destroy()
        isLoadMainBundleSuccess = false
    }

    private companion object {
        const val TAG = "ReactRuntime"
    }
}
