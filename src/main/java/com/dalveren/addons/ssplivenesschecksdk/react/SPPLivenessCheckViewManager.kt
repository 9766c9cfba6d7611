/*
 * Exposes LivenessCheckView to React Native as a native UI component. createViewInstance gives
 * each view the current activity and a result callback. The callback turns each non-null
 * LivenessCheckOutput into a LivenessResultEvent, tagged with the view's id and sent through the
 * UIManagerModule event dispatcher. JavaScript starts a scan with the "startScanning" command,
 * which has id 1. The props shouldSkipLivenessCheck and skipButtonName are copied straight onto
 * the view.
 */
package com.dalveren.addons.ssplivenesschecksdk.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.dalnezo.livenesscheck.ui.fragment.LivenessCheckView
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput
import app.liveness2.LivenessResultEvent

class SPPLivenessCheckViewManager(private val reactAppContext: ReactApplicationContext) : ViewGroupManager<LivenessCheckView>() {

    /**
     * Takes a function for the view id, not a fixed value, so the id is read only when a result
     * arrives.
     */
    internal class LcResultCallback(
        private val reactAppContext: ReactApplicationContext,
        private val viewIdGetter: () -> Int
    ) : ILivenessCheckResultCallback {
        /**
         * Looked up on the first result, not at construction; the !! throws if UIManagerModule is
         * not registered.
         */
        private val dispatcher by lazy { reactAppContext.getNativeModule(UIManagerModule::class.java)!!.eventDispatcher }
        override fun onResult(output: LivenessCheckOutput?) {
            // A null output sends no event.
            output?.run { dispatcher.dispatchEvent(LivenessResultEvent(viewIdGetter(), this)) }
        }
    }

    override fun getCommandsMap(): Map<String, Int> {
        // JavaScript sends "startScanning", and receiveCommand gets 1 for it.
        return mapOf("startScanning" to COMMAND_START)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): LivenessCheckView {
        val layout = LivenessCheckView(reactContext)
        // The activity is taken once, when the view is created, and may be null at that point.
        layout.currentActivity = reactAppContext.currentActivity
        // The lambda reads layout.id each time it is called, so events carry the id the view has
        // at dispatch time.
        layout.resultCallback = LcResultCallback(reactAppContext) { layout.id }

        return layout
    }

    override fun getName(): String = NAME

    /**
     * Registers "onResult" as a direct event, so the JS prop onResult receives each
     * LivenessResultEvent.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
        return MapBuilder.builder<String, Any>().put(
            "onResult",
            MapBuilder.of("registrationName", "onResult")
        ).build()
    }

    override fun receiveCommand(root: LivenessCheckView, commandId: Int, args: ReadableArray?) {
        // Runs the base handling first; any id other than COMMAND_START is ignored here.
        super.receiveCommand(root, commandId, args)
        when (commandId) {
            COMMAND_START -> root.startScanning()
        }
    }

    /**
     * When the prop is removed, React passes the default false.
     */
    @ReactProp(name = "shouldSkipLivenessCheck", defaultBoolean = false)
    fun setShouldSkipLivenessCheck(view: LivenessCheckView, value: Boolean) {
        view.shouldSkipLivenessCheck = value
    }

    /**
     * Null when the prop is unset or cleared.
     */
    @ReactProp(name = "skipButtonName")
    fun setSkipButtonName(view: LivenessCheckView, value: String?) {
        view.skipButtonName = value
    }

    companion object {
        const val NAME = "SPPLivenessCheckViewManager"

        private const val COMMAND_START = 1
    }
}
