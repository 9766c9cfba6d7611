/*
 * Lets JavaScript open React-rendered dialogs by name and close one or all of them. show parses a
 * JSON request, then on the main dispatcher waits for the current activity, builds and shows a
 * ReactViewDialog, and records it in dialogMap under its popup name. dismiss and dismissAll close
 * dialogs found through that map. Each dialog's dismiss listener reports back through the callback
 * given to show.
 */
package com.dalveren.foody.driver.react.module

import appstate.ActivityTracker
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.widgets.ReactViewDialog
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.dto.GAGlobalPopupViewRequest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import app.util3.ContextUtils

@XReactModule("GAGlobalPopupView")
class GAGlobalPopupView(reactContext: ReactApplicationContext): BaseReactModule(reactContext) {

    companion object {
        const val TAG = "GAGlobalPopupView"

        /**
         * Lives in the companion, so every instance of the module shares one map; it is changed
         * both by React method calls and by the coroutine in show.
         */
        val dialogMap = ConcurrentHashMap<String, ReactViewDialog>()
    }

    @ReactMethod
    fun dismiss(popupName: String) {
        LogManager.logWarning(TAG) {
            "hide : $popupName"
        }
        val dialog = dialogMap[popupName]
        dialog?.apply {
            LogManager.logWarning(TAG) {
                "is $popupName showing: $isShowing"
            }
            if (isShowing) dismiss()
            // The entry is removed even when the dialog was not showing, so no stale entry stays
            // behind.
            dialogMap.remove(popupName)
        } ?: run {
            LogManager.logWarning(TAG) {
                "hide failed, map list not contains : $popupName"
            }
        }
    }

    @ReactMethod
    fun dismissAll() {
        dialogMap.run {
            dialogMap.forEach { (_, d) ->
                if (d.isShowing) d.dismiss()
            }
            dialogMap.clear()
        }
    }

    @ReactMethod
    fun show(params: String, callback: Callback?) {
        LogManager.logWarning(TAG) {
            "show() >>>> params: $params"
        }
        val request = Gsons.default?.safelyFromJson(params, GAGlobalPopupViewRequest::class.java)
        // A null request ends the call here, and the callback is never invoked.
        if (request == null) {
            LogManager.logWarning(TAG) {
                "convert params failed >>>> params: $params"
            }
            return
        }
        LoginScope.instance.launch(HandlerDispatchers.mainDispatcher) {
            LogManager.logWarning(TAG) {
                "begin to check current activity"
            }
            val activity = ActivityTracker.awaitCurrentActivity()
            // A gone activity also ends the coroutine with no dialog, no map entry and no
            // callback.
            if (ContextUtils.isActivityGone(activity)) return@launch

            //to create dialog
            LogManager.logWarning(TAG) {
                "begin to create react view dialog"
            }
            // Declared before it is assigned so the listener below can refer to the dialog it
            // belongs to.
            lateinit var dialog: ReactViewDialog
            dialog = ReactViewDialog(
                ActivityTracker.awaitCurrentActivity(), request.moduleName, request.props,
                request.isBackPressClosable, object : ReactViewDialog.DismissListener {
                    override fun onDismissed() {
                        callback?.invoke(-1, params)
                        // The two-argument remove drops the entry only if it still maps to this
                        // dialog, so a newer dialog shown under the same name stays in the map.
                        dialogMap.remove(request.popupName, dialog)
                    }
                }
            )
            dialog.show()

            //save dialog in map
            LogManager.logWarning(TAG) {
                "add dialog to map: ${request.popupName}"
            }
            // Stored only after show; an existing entry with the same name is overwritten, not
            // dismissed.
            dialogMap[request.popupName] = dialog
        }
    }
}
