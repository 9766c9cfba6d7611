package com.dalveren.react.sdk.bridge.modules.ui.navigate

import android.app.Activity
import android.content.Intent
import app.json4.NavigationRouter
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

/**
 * "GANavigator": the page with the given reactTag opens, closes or jumps to pages through the navigator.
 */
open class NavigateModule(reactContext: ReactApplicationContext, private val navigator: NavigationRouter?) :
    ReactBaseActivityResultModule<NavigateHelper>(reactContext) {

    override fun getName(): String = "GANavigator"

    override fun initHelper(host: IReactHost?): NavigateHelper = NavigateHelper(navigator)

    /** type 1 opens a React page (moduleName in bundleName's app), any other the route in moduleName. */
    @ReactMethod
    open fun push(reactTag: Int, bundleName: String?, moduleName: String?, type: Int, data: String?) {
        onPage(reactTag) { helper?.navigateTo(it, if (type == 1) "/rn/$moduleName" else moduleName, data) }
    }

    @ReactMethod
    open fun pop(reactTag: Int, props: String?) {
        onPage(reactTag) { helper?.pop(it, props) }
    }

    @ReactMethod
    open fun jump(reactTag: Int, data: String?) {
        onPage(reactTag) { helper?.jump(it, null, data) }
    }

    @ReactMethod
    open fun pushEldaNor(reactTag: Int, navigatePath: String, pushExtra: String) {
        onPage(reactTag) { helper?.navigateTo(it, navigatePath, null) }
    }

    @ReactMethod
    open fun navigateEldaNor(reactTag: Int, eldaNor: String?, pushExtra: String?) {
        onPage(reactTag) { helper?.navigateEldaNor(it, eldaNor, pushExtra) }
    }

    private fun onPage(reactTag: Int, action: (Activity) -> Unit) {
        UiThreadUtil.runOnUiThread {
            val activity = currentActivity
            if (activity != null && isMatchingReactTag(reactTag)) action(activity)
        }
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        helper?.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onNewIntent(intent: Intent?) {
    }
}
