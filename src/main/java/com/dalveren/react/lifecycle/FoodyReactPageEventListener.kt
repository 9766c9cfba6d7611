/*
 * Turns activity lifecycle callbacks and a JS mount signal into page visibility events emitted to
 * JavaScript through RCTDeviceEventEmitter. Callbacks registered on the application are filtered
 * to the activity that built this listener. They drive onPause, onResume, onStart and onStop,
 * which move pageState through ReactPageState, while onComponentDidMount supplies the react tag.
 * The partial-hiding changes wait PARTIALLY_HIDDEN_DELAY on a main-thread handler, so a quick
 * resume or stop cancels them. Activity results are cached and sent as "pageReceivedData" the next
 * time the page is unhidden, and emits are dropped until a React context is bound.
 */
package com.dalveren.react.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.react.sdk.activity.ReactTransparentActivity
import com.dalveren.react.sdk.bridge.protocol.PopData

import java.lang.ref.WeakReference

import com.google.gson.JsonObject

import app.json4.NavigationIntent

import appstate.ActivityTracker

/**
 * Tracks the visibility of a React page and emits its page lifecycle events to JS.
 */
class FoodyReactPageEventListener(
    context: Context,
    isTab: Boolean,
    reactInstanceManager: ReactInstanceManager?,
) : ActivityEventListener {

    private val isTab = isTab
    private var pageState: ReactPageState = ReactPageState.CREATED
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Held weakly so the listener does not keep the activity alive; when the context is not an
     * Activity the reference is empty and every Callbacks method does nothing.
     */
    private val activity: WeakReference<Activity> =
        if (context is Activity) WeakReference(context) else WeakReference(null)
    private var emitter: DeviceEventManagerModule.RCTDeviceEventEmitter? = null
    private var reactContext: ReactContext? = null
    private var result: String? = null
    private var reactTag = 0
    /**
     * Lets onResume finish the PRE_READY to READY step when the mount arrived before the resume.
     */
    private var pageDidMount = false
    /**
     * Set by onPause and onStop and cleared by onPageUnhidden or the first resume;
     * onComponentDidMount will not make a hidden page ready.
     */
    private var pageHidden = false

    inner class Callbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Another activity created over the tracked one: a ReactTransparentActivity only partially
         * hides the page, while any other activity counts as a full stop right away.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            this@FoodyReactPageEventListener.activity.get()?.let {
                if (it != activity) {
                    if (activity is ReactTransparentActivity) {
                        onPagePartiallyHidden()
                    } else
                        onStop()
                }
            }
        }

        /**
         * Destroying the tracked activity detaches this listener from the application and the
         * React context, so no further lifecycle callbacks or activity results reach it.
         */
        override fun onActivityDestroyed(activity: Activity) {
            this@FoodyReactPageEventListener.activity.get()?.let {
                if (it == activity) {
                    with(it.applicationContext as Application) {
                        unregisterActivityLifecycleCallbacks(this@Callbacks)
                    }
                    reactContext?.removeActivityEventListener(this@FoodyReactPageEventListener)
                    reactContext = null
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            this@FoodyReactPageEventListener.activity.get()?.let {
                if (it == activity) {
                    onPause()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            this@FoodyReactPageEventListener.activity.get()?.let {
                // Tab pages do not take resume or start from the activity; only pause, stop and
                // activities created on top reach them here.
                if (!isTab && it == activity) {
                    onResume()
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            this@FoodyReactPageEventListener.activity.get()?.let {
                if (!isTab && it == activity) {
                    onStart()
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            this@FoodyReactPageEventListener.activity.get()?.let {
                if (it == activity) {
                    onStop()
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    enum class ReactPageState {
        // After the page is created and before the first [onResume]
        CREATED,

        // After the page is created and before `componentDidMount`
        PRE_READY,

        // After the `componentDidMount` and before [onPause]
        READY,

        // After [onPause] and before [onStop]
        PARTIALLY_HIDDEN,

        // After [onStop] and before [onResume]
        COMPLETELY_HIDDEN
    }

    companion object {

        /**
         * Milliseconds that onPause and onStart wait before changing the partially hidden state.
         */
        private const val PARTIALLY_HIDDEN_DELAY = 800L
    }

    init {
        with(context.applicationContext as Application) {
            registerActivityLifecycleCallbacks(Callbacks())
        }
        // Binds at once when the React context already exists; otherwise binds when the instance
        // manager reports a context.
        val reactContext = reactInstanceManager?.currentReactContext
        if (reactContext != null) {
            setReactContext(reactContext)
        } else {
            // wait until the React context is created
            reactInstanceManager?.addReactInstanceEventListener {
                if (it != null) {
                    setReactContext(it)
                }
            }
        }
    }

    /**
     * The builder adds extra fields, e.g. tag 5 with isSwitchingApp true yields
     * {"reactTag":5,"isSwitchingApp":true}.
     */
    private fun getReactTagData(reactTag: Int, builder: JsonObject.() -> Unit = {}): String {
        val result = JsonObject()
        result.addProperty("reactTag", reactTag)
        builder(result)
        return result.toString()
    }

    private fun setReactContext(context: ReactContext) {
        context.addActivityEventListener(this)
        reactContext = context
        emitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    }

    private fun onPagePartiallyHidden() {
        // Passing null clears every pending post on this private handler, so a delayed
        // onPagePartiallyHidden or onPagePartiallyShown cannot run after this call.
        handler.removeCallbacksAndMessages(null)
        if (pageState == ReactPageState.READY) {
            pageState = ReactPageState.PARTIALLY_HIDDEN
            emitter?.emit("pageBecamePartiallyHidden", getReactTagData(reactTag))
        }
    }

    private fun onPagePartiallyShown() {
        handler.removeCallbacksAndMessages(null)
        // Moves a fully hidden page back to partially hidden and emits the same
        // "pageBecamePartiallyHidden" event name as onPagePartiallyHidden.
        if (pageState == ReactPageState.COMPLETELY_HIDDEN) {
            pageState = ReactPageState.PARTIALLY_HIDDEN
            emitter?.emit("pageBecamePartiallyHidden", getReactTagData(reactTag))
        }
    }

    private fun onPageUnhidden() {
        // update the pageHidden flag
        // so that `onPageUnhidden()` won't be called multiple times unless the page is really hidden
        pageHidden = false

        // Only PARTIALLY_HIDDEN (3) and COMPLETELY_HIDDEN (4) rank above READY (2), so a page that
        // just became ready emits no "pageBecameUnhidden".
        if (pageState.ordinal > ReactPageState.READY.ordinal) {
            emitter?.emit(
                "pageBecameUnhidden",
                getReactTagData(reactTag) {
                    addProperty("isSwitchingApp", !ActivityTracker.isForeground)
                },
            )
        }

        // A cached activity result is sent once and then cleared.
        result?.let {
            val jsonObject = JsonObject()
            jsonObject.addProperty("reactTag", reactTag)
            jsonObject.addProperty("data", it.toString())
            emitter?.emit("pageReceivedData", jsonObject.toString())
            result = null
        }
    }

    /**
     * The activity argument is not checked. A thrown exception skips the assignment, so result
     * keeps its earlier value.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        val s = data?.getStringExtra("popData")
        try {
            result = if (s != null) {
                Gsons.instance.default.safelyFromJson(s, PopData::class.java)?.data
            } else {
                NavigationIntent(data).readResult()
            }
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent?) {
    }

    fun onComponentDidMount(reactTag: Int) {
        this.reactTag = reactTag
        pageDidMount = true
        // Mount before the first resume only advances to PRE_READY; onResume then sees
        // pageDidMount and finishes the step.
        if (pageState == ReactPageState.CREATED) {
            pageState = ReactPageState.PRE_READY
        } else if (pageState == ReactPageState.PRE_READY && !pageHidden) {
            emitter?.emit(
                "pageBecameReady",
                getReactTagData(reactTag),
            )
            pageState = ReactPageState.READY
            onPageUnhidden()
        }
    }

    fun onPause() {
        pageHidden = true

        // invoke partially-hidden delayed event no matter what state the page is;
        // it is cancelled if the page is shown again before it fires
        handler.postDelayed({
            onPagePartiallyHidden()
        }, PARTIALLY_HIDDEN_DELAY)
    }

    fun onResume() {
        handler.removeCallbacksAndMessages(null)
        // In the PRE_READY branch the page becomes ready only once it has mounted. Otherwise it
        // waits for onComponentDidMount.
        when (pageState) {
            ReactPageState.CREATED -> {
                pageState = ReactPageState.PRE_READY
                pageHidden = false
            }
            ReactPageState.READY -> {
                // do nothing
            }
            ReactPageState.PRE_READY -> {
                if (pageDidMount) {
                    pageState = ReactPageState.READY
                    emitter?.emit(
                        "pageBecameReady",
                        getReactTagData(reactTag),
                    )
                    onPageUnhidden()
                }
            }
            else -> {
                // the page comes back after being hidden
                if (pageHidden) {
                    onPageUnhidden()
                    pageState = ReactPageState.READY
                }
            }
        }
    }

    fun onStop() {
        pageHidden = true
        handler.removeCallbacksAndMessages(null)
        // CREATED and PRE_READY pages were never shown, so stopping them emits nothing but still
        // marks them hidden.
        if (pageState == ReactPageState.PARTIALLY_HIDDEN ||
            pageState == ReactPageState.READY
        ) {
            pageState = ReactPageState.COMPLETELY_HIDDEN
            emitter?.emit(
                "pageBecameHidden",
                getReactTagData(reactTag) {
                    addProperty("isSwitchingApp", !ActivityTracker.isForeground)
                },
            )
        }
    }

    fun onStart() {
        // A resume within the delay cancels this, so onPagePartiallyShown runs only when the page
        // is started but not resumed in time.
        handler.postDelayed({
            onPagePartiallyShown()
        }, PARTIALLY_HIDDEN_DELAY)
    }
}
