/*
 * Exposes a "NavBar" React Native module with two synchronous bridge methods that report whether
 * the navigation bar is shown and how tall it is, both read from NavBarUtils.
 */
package com.dalveren.foody.driver.react.module

import appstate.AppContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.NavBarUtils
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("NavBar")
class NavBarModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    /**
     * Blocking synchronous methods return their value directly to JavaScript, which waits for the
     * call to finish.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isNavBarShow(): Boolean {
        return NavBarUtils.isNavBarShown()
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getCurrentNavBarHeight(): Int {
        // The visible height from NavBarUtils is converted from pixels to dp with the application
        // context, so JavaScript receives layout units.
        return DisplayHelper.pxToDp(AppContextHolder.getContext(), NavBarUtils.getVisibleNavBarHeight())
    }
}
