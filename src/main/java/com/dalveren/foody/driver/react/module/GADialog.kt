/*
 * Shows a native confirm dialog when JavaScript calls showPopup with a JSON string, and reports
 * the user's choice back through a React promise. showPopup parses the string into PopupData and
 * rejects the promise if parsing fails. Otherwise, on the main dispatcher, it waits for the
 * current activity and copies the fields into a ConfirmDialogInfo, which tryCorrectDialogType may
 * adjust. It then hands the dialog to DialogPopWrapper. Its button and cancel listeners resolve
 * the promise with a PopupResponse JSON string carrying one of the companion's action codes.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.content.DialogInterface
import appstate.ActivityTracker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.protocol.PopupResponse
import app.dialog.info.ConfirmDialogInfo
import app.json.toJsonString
import com.google.gson.JsonElement
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.logDebug
import app.logging2.logInfo
import popdialog.PopView
import dorrovik.DialogPopWrapper
import app.popup3.PopInfo
import app.threading.HandlerDispatchers

@XReactModule(GADialog.NAME)
class GADialog(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    /**
     * Mirrors the JSON keys sent from JavaScript; null text fields later become empty strings, and
     * contentViewType is used as the dialog type.
     */
    data class PopupData(
        @SerializedName("title") val title: String? = null,
        @SerializedName("content") val content: String? = null,
        @SerializedName("okText") val okText: String? = null,
        @SerializedName("cancelText") val cancelText: String? = null,
        @SerializedName("isAutoDismiss") val isAutoDismiss: Boolean = true,
        @SerializedName("contentViewType") val contentViewType : Int = 0,
        @SerializedName("contentView") val contentView : JsonElement? = null,
        @SerializedName("iconType") val iconType: Int = 0,
        @SerializedName("highLightContent") val highLightContent: String? = null,
    )

    companion object {
        const val NAME = "GADialog"

        /**
         * Action codes sent back to JavaScript: 0 for any button other than the positive one.
         */
        const val ACTION_CANCEL = 0

        /**
         * 1 is sent when the positive button is pressed.
         */
        const val ACTION_OK = 1

        /**
         * 2 is sent when the cancel listener fires, and that response carries no value.
         */
        const val ACTION_DISMISS = 2
    }

    /**
     * Returning true lets this module replace an already registered module with the same name.
     */
    override fun canOverrideExistingModule(): Boolean {
        return true
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Mutates and returns the same object. For example, a title of "A", a content of "B" and type
     * 3 become type 1; type 2 is kept as is, and a blank title keeps type 3.
     */
    private fun tryCorrectDialogType(dialogInfo: ConfirmDialogInfo): ConfirmDialogInfo {
        if (
            dialogInfo.title.isNotBlank() && dialogInfo.content.isNotBlank() &&
            dialogInfo.dialogType !in listOf(1, 2, 5)
        ) {
            // A dialog with both title and content but another type falls back to type 1
            dialogInfo.dialogType = 1
        }
        return dialogInfo
    }

    /**
     * The subclass keeps the generic argument PopupData at runtime so the parser can read the full
     * type despite erasure.
     */
    class PopupDataTypeToken : TypeToken<PopupData>()

    @ReactMethod
    fun showPopup(
        @Suppress("UNUSED_PARAMETER")
        reactTag: Int,
        popupData: String,
        promise: Promise,
    ) {
        logDebug(NAME) {
            "showPopup, popUpData: $popupData"
        }
        /**
         * A null result is treated as a parse failure below.
         */
        val popupData2 = Gsons.gson.safelyFromJsonType<PopupData>(popupData, PopupDataTypeToken().type)
        /**
         * A payload that fails to parse is logged and rejected, and no dialog is shown.
         */
        if (popupData2 == null) {
            logInfo(NAME) {
                "popupData parse failed. origin: $popupData"
            }
            promise.reject(NAME, "popupData parse failed")
        } else {
            // The dialog is built and shown on the main dispatcher; the promise stays pending
            // until one of the listeners resolves it.
            GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                @Suppress("DEPRECATION")
                val activity = ActivityTracker.awaitCurrentActivity() as Activity
                val dialogInfo = ConfirmDialogInfo().apply {
                    title = popupData2.title ?: ""
                    content = popupData2.content ?: ""
                    iconType = popupData2.iconType
                    negativeTxt = popupData2.cancelText ?: ""
                    positiveTxt = popupData2.okText ?: ""
                    dialogType = popupData2.contentViewType
                    highLightContent = popupData2.highLightContent
                }.let { tryCorrectDialogType(it) }

                // Only BUTTON_POSITIVE maps to ACTION_OK, and every other button id maps to
                // ACTION_CANCEL; msg is sent as its string form, or null when it is null.
                val beforeListener = PopView.PopButtonListener { _, which, msg ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val resp = PopupResponse.Builder()
                            .action(ACTION_OK)
                            .value(msg?.toString())
                            .build().toJsonString()
                        logDebug(NAME) {
                            "click ok, resp: $resp"
                        }
                        promise.resolve(resp)
                    } else {
                        val resp = PopupResponse.Builder()
                            .action(ACTION_CANCEL)
                            .value(msg?.toString())
                            .build().toJsonString()
                        logDebug(NAME) {
                            "click cancel, resp: $resp"
                        }
                        promise.resolve(resp)
                    }
                }

                val afterListener = PopView.PopOpenListener {
                    val resp = PopupResponse.Builder()
                        .action(ACTION_DISMISS)
                        .build().toJsonString()
                    logDebug(NAME) {
                        "dismiss, resp: $resp"
                    }
                    promise.resolve(resp)
                }

                // isAutoDismiss, which defaults to true, decides whether the dialog is cancelable;
                // cancellation is reported through afterListener.
                val popInfo = PopInfo(
                    "ConfirmDialog",
                    dialogInfo,
                    cancelable = popupData2.isAutoDismiss,
                    clickListener = beforeListener,
                    cancelListener = afterListener,
                    activity = activity,
                )
                DialogPopWrapper().showPop(popInfo)
            }
        }
    }
}
