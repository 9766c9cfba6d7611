/*
 * Serves a bridge call that asks for a native popup. handle checks the request and its popUp, then
 * builds a ConfirmDialogInfo and a PopInfo bound to the current activity on the main dispatcher,
 * and shows it through DialogPopWrapper. The listener classes keep a reference to the module and
 * report the user's choice through respond as a ShowPopupResponse carrying a ClickType number. A
 * null request or popUp is only logged, and no response is sent.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import android.content.DialogInterface
import appstate.ActivityTracker
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse
import app.dialog.info.ConfirmDialogInfo
import jsbridge.BaseBridgeHandler
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import popdialog.PopView
import dorrovik.DialogPopWrapper
import app.popup3.PopInfo
import app.threading.HandlerDispatchers

class PopWindowModule(context: Context) :
    BaseBridgeHandler(context) {

    override fun handle(request: ShowPopupRequest?) {
        if (request == null) {
            LogManager.logVerbose(TAG) { "[onBridgeCalled] request empty" }
            return
        }
        val popUpData = request.popUp
        if (popUpData == null) {
            LogManager.logVerbose(TAG) { "[onBridgeCalled] popUpData empty" }
            return
        }

        // The dialog is built and shown later on the main dispatcher, so handle returns before the
        // popup appears.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            val dialog = ConfirmDialogInfo(
                popUpData.title.orEmpty(),
                content = popUpData.message.orEmpty(),
                positiveTxt = popUpData.okText.orEmpty(),
                negativeTxt = popUpData.cancelText.orEmpty(),
                // Close button style depends on whether a title is shown
                dialogType = if (popUpData.title.isNullOrBlank()) {
                    3
                } else {
                    1
                }
            )
            val buttonListener: PopView.PopButtonListener = ButtonClickListener(this@PopWindowModule)
            // Although it is passed as cancelListener, this is a PopOpenListener whose onOpen
            // sends CANCEL, so a CANCEL response goes out when the popup opens, apart from any
            // later button click.
            val openListener: PopView.PopOpenListener = CancelListener(this@PopWindowModule)
            val closeListener: PopView.PopCloseListener = DismissListener()

            val pop = PopInfo(
                popName = "JsBridge",
                data = dialog,
                clickListener = buttonListener,
                cancelListener = openListener,
                dismissListener = closeListener,
                activity = ActivityTracker.awaitCurrentActivity()
            )
            DialogPopWrapper().showPop(pop)
        }
    }

    /**
     * Only the enum's int goes into the response, through the respond call inherited from
     * BaseBridgeHandler.
     */
    private fun sendClickResponse(clickedButton: ClickType) {
        respond(
            ShowPopupResponse()
                .withButtonClicked(clickedButton.type)
        )
    }

    enum class ClickType(val type: Int) {
        OK(0),
        CANCEL(1),
        OTHER(2)
    }

    private class ButtonClickListener(private val module: PopWindowModule) : PopView.PopButtonListener {
        /**
         * BUTTON_POSITIVE maps to OK (0) and BUTTON_NEGATIVE to CANCEL (1). Any other which value,
         * such as BUTTON_NEUTRAL, falls through to OTHER (2).
         */
        override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> module.sendClickResponse(ClickType.OK)
                DialogInterface.BUTTON_NEGATIVE -> module.sendClickResponse(ClickType.CANCEL)
                else -> module.sendClickResponse(ClickType.OTHER)
            }
        }
    }

    private class CancelListener(private val module: PopWindowModule) : PopView.PopOpenListener {
        override fun onOpen(pop: PopView?) {
            module.sendClickResponse(ClickType.CANCEL)
        }
    }

    /**
     * onClose is empty, so closing the popup sends no response of its own.
     */
    private class DismissListener : PopView.PopCloseListener {
        override fun onClose(pop: PopView?) {
        }
    }

    companion object {
        private const val TAG = "PopWindowModule"
    }
}
