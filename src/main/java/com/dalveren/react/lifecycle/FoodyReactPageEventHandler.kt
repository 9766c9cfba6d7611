/*
 * Waits for a local "PAGE_DID_MOUNT" broadcast that matches this screen and forwards it once to
 * the page listener, which tracks the page's visibility. Broadcasts arrive only after enable()
 * registers the receiver. The receiver removes itself after the first match, and disable() removes
 * it before that.
 */
package com.dalveren.react.lifecycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.ReactInstanceManager
import com.dalveren.react.sdk.activity.lifecycle.IReactLifecycleManager

class FoodyReactPageEventHandler(
    context: Context,
    private val screen: IReactLifecycleManager,
    isTab: Boolean,
    reactInstanceManager: ReactInstanceManager?,
) {

    private val broadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
    val pageEventListener: FoodyReactPageEventListener = FoodyReactPageEventListener(
        context,
        isTab,
        reactInstanceManager
    )
    private val filter = IntentFilter("PAGE_DID_MOUNT")
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // -1 stands for a missing tag and is accepted by every page
            val tag = intent?.getIntExtra(
                "EXTRA_REACT_TAG",
                -1,
            ) ?: -1
            // A broadcast carrying another page's tag is ignored and leaves the receiver
            // registered; with screen.reactTag 7, tags 7 and -1 pass and tag 3 does not.
            if (tag == screen.reactTag || tag == -1) {
                pageEventListener.onComponentDidMount(screen.reactTag)
                broadcastManager.unregisterReceiver(this)
            }
        }
    }

    fun enable() {
        broadcastManager.registerReceiver(broadcastReceiver, filter)
    }

    fun disable() {
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }
}
