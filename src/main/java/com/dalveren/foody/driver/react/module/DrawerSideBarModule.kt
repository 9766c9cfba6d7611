/*
 * A React module that passes drawer open and close requests on as EventBroadcast events and tracks
 * whether the auto-accept entry is displayed. The flag lives in the companion object, so every
 * instance shares it. It is stored through BooleanSpDelegate with a default of true and mirrored
 * in a LiveData that is seeded from the stored value. notifyAutoAcceptDisplayed updates the stored
 * value and the LiveData together.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.event.EventBroadcast
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import sp.BooleanSpDelegate

@XReactModule("DrawerSideBar")
class DrawerSideBarModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {
    companion object {
        const val K_DRAWER_EVENT = "K_DRAWER_EVENT"

        private const val AUTO_ACCEPT_DISPLAYED_KEY = "auto_accept_displayed"
        private const val AUTO_ACCEPT_DISPLAYED_SP = "auto_accept_displayed_sp"

        private var mAutoAcceptDisplayedSp by BooleanSpDelegate(
            AUTO_ACCEPT_DISPLAYED_SP,
            AUTO_ACCEPT_DISPLAYED_KEY,
            true
        )
        /**
         * This is read from storage once, when the companion is first loaded. After that, only
         * notifyAutoAcceptDisplayed changes it.
         */
        private val mAutoAcceptDisplayed: MutableLiveData<Boolean> =
            MutableLiveData(mAutoAcceptDisplayedSp)
        val autoAcceptDisplayed: LiveData<Boolean> = mAutoAcceptDisplayed
    }

    @ReactMethod
    fun notifyAutoAcceptDisplayed(isAutoAcceptDisplayed: Boolean) {
        mAutoAcceptDisplayedSp = isAutoAcceptDisplayed
        // postValue lets this run off the main thread, and observers receive the new value on the
        // main thread.
        mAutoAcceptDisplayed.postValue(isAutoAcceptDisplayed)
    }

    @ReactMethod()
    fun closeDrawerSideBar() {
        // K_DRAWER_EVENT carries false to close the drawer; openDrawerSideBar sends true.
        EventBroadcast.broadcast(K_DRAWER_EVENT, false)
    }

    @ReactMethod()
    fun openDrawerSideBar() {
        EventBroadcast.broadcast(K_DRAWER_EVENT, true)
    }
}
