/*
 * Registers a React Native view manager under a caller-supplied name; each created view only logs
 * an error and returns an empty plain View.
 */
package com.dalveren.base.react

import android.view.View
import cyteza.AlertLog
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class DummyReactViewManager(private val viewName: String) : SimpleViewManager<View>() {

    override fun getName(): String = viewName

    override fun createViewInstance(reactContext: ThemedReactContext): View {
        AlertLog.logError(viewName, "$viewName feature is not available in this app")
        return View(reactContext.currentActivity)
    }
}
