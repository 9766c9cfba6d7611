/*
 * A React Native bridge method that shows an action sheet popup from JSON dialog data and settles
 * the JS promise with a JSON result. The data string is parsed first; if parsing yields null, the
 * promise is rejected and no UI work starts. Otherwise a main-thread coroutine waits for the
 * current activity, builds a PopInfo whose listeners resolve the promise, and hands it to
 * DialogPopWrapper. Results are PopupResponse objects: action 1 with the button data for the
 * positive button, 0 for any other button, 2 from the listener given as cancelListener.
 */
package com.dalveren.foody.driver.react.module

import android.content.DialogInterface
import app.json.toJsonString
import app.logging2.LogManager
import app.popup3.PopInfo
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.google.gson.annotations.SerializedName
import popdialog.PopView
import dorrovik.DialogPopWrapper
import com.google.gson.reflect.TypeToken

@XReactModule("ActionSheetDialog")
class ActionSheetDialog(
    reactContext: ReactApplicationContext,
) :
    BaseReactModule(reactContext) {

    /**
     * Returns before the popup appears; the promise is settled later from a listener callback or
     * rejected at once for bad data.
     */
    @ReactMethod
    fun show(
        reactTag: Int,
        data: String,
        config: String?,
        promise: Promise,
    ) {
        // Parsing happens on the calling thread before any coroutine is launched, so invalid data
        // never waits on an activity.
        val dialogInfo =
            Gsons.instance.default.safelyFromJsonType<ActionSheetDialogInfo>(
                data,
                object : TypeToken<ActionSheetDialogInfo>() {}.type,
            )

        if (dialogInfo != null) {
            // Runs on the main dispatcher because awaitCurrentActivity suspends until an activity
            // is available and the popup is built and shown from this coroutine.
            GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                val activity = ActivityTracker.awaitCurrentActivity()
                // A null or unparseable config leaves dorveRex null, and the popup then defaults
                // to cancelable.
                val dorveRex =
                    Gsons.instance.default.safelyFromJson(config, DorveRex::class.java)

                val popInfo = PopInfo(
                    popName = TAG,
                    data = dialogInfo,
                    cancelable = if (dorveRex != null) dorveRex.cancelable else true,
                    clickListener = object : PopView.PopButtonListener {
                        override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
                            // Only BUTTON_POSITIVE forwards the click data: a positive click with
                            // data {"id":3} resolves action 1 with value {"id":3}, while any other
                            // which value resolves action 0 with no value.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                val resp = PopupResponse(action = 1, value = data)
                                val dataReturn = resp.toJsonString()
                                LogManager.logDebug(TAG) { "on positive:, resp: $dataReturn" }
                                promise.resolve(dataReturn)
                            } else {
                                val resp = PopupResponse(action = 0)
                                val dataReturn = resp.toJsonString()
                                LogManager.logDebug(TAG) { "on cancel:, resp: $dataReturn" }
                                promise.resolve(dataReturn)
                            }
                        }
                    },
                    cancelListener = object : PopView.PopOpenListener {
                        // Resolves with action 2 whenever this callback runs.
                        override fun onOpen(pop: PopView?) {
                            val resp = PopupResponse(action = 2)
                            val dataReturn = resp.toJsonString()
                            LogManager.logDebug("GADialog") { "on dismiss, resp: $dataReturn" }
                            promise.resolve(dataReturn)
                        }
                    },
                    activity = activity
                )

                DialogPopWrapper()
                    .showPop(popInfo)
            }
        } else {
            // The rejection code is the module tag, and the message marks a parse failure.
            promise.reject(TAG, "Invalid dialog data")
        }
    }

    companion object {
        const val TAG = "ActionSheetDialog"
    }

    /**
     * Serialized under the keys action and value; its fields are read only through that JSON.
     */
    data class PopupResponse(
        @SerializedName("action")
        private var action: Int = 1,
        @SerializedName("value")
        private var value: JsonObject? = null
    )

    /**
     * Parsed from the optional config string; cancelable is its only field.
     */
    data class DorveRex(
        @SerializedName("cancelable")
        val cancelable: Boolean = true
    )
}
