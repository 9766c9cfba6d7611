package com.dalveren.dalnezo.livenesscheck.ui.fragment

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import app.proxy.ProxyRegistry
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback
import liveness.LivenessCheck

/**
 * The liveness check as a React Native view: startScanning runs the check the pay SDK registered
 * (LivenessCheck) on the page's activity with the view's skip options, and hands its output to
 * resultCallback. Without an activity or a callback it does nothing.
 */
class LivenessCheckView(context: Context) : FrameLayout(context) {
    var currentActivity: Activity? = null
    var resultCallback: ILivenessCheckResultCallback? = null
    var shouldSkipLivenessCheck = false
    var skipButtonName: String? = null

    fun startScanning() {
        val activity = currentActivity ?: return
        val callback = resultCallback ?: return
        ProxyRegistry.getProxy(LivenessCheck::class.java)
            .startLivenessCheck(activity, LivenessCheckSkipConfig(shouldSkipLivenessCheck, skipButtonName), callback)
    }
}
