/*
 * Turns a broadcast's string extras into a pop request and shows it through one of two wrapper
 * kinds. onReceive reads the extras, maps priority to a pop name, and picks an activity-based or
 * dialog-based wrapper from type. It then builds a PopInfo that carries a confirm dialog and three
 * listeners that only log. Last, the absent flag decides whether showPopAbsent or showPop is
 * called, and nothing is kept between broadcasts.
 */
package com.dalveren.foody.driver.test.dorrovik

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import appstate.ActivityTracker
import com.dalveren.foody.driver.dorrovik.wrapper.PopWrapper
import app.dialog.info.ConfirmDialogInfo
import com.google.gson.JsonObject
import app.logging2.logDebug
import app.logging2.logWarning
import popdialog.PopView
import app.error.ErrorHandler
import app.popup3.PopInfo
import dorrovik.ActivityPopWrapper
import dorrovik.DialogPopWrapper

class DorroVikDebugReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "DorroVikDebugReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val priority = intent.getStringExtra("priority")
        val type = intent.getStringExtra("type") //activity or dialog
        // Both flags are true only for the exact string "true", so a missing extra or "TRUE" gives
        // false.
        val absent = intent.getStringExtra("absent") == "true"
        val cancelable = intent.getStringExtra("cancelable") == "true"
        // a blank id or the literal "null" means no pop id
        val popId = intent.getStringExtra("popid").let { popId ->
            if (popId.isNullOrBlank() || popId == "null") {
                null
            } else {
                popId
            }
        }
        logWarning(TAG) { "[onReceive] priority=$priority type=$type absent=$absent cancelable=$cancelable popId=$popId" }
        // Any priority other than "low" or "high", including a missing one, falls to
        // AssignOrderDialog.
        val name = when (priority) {
            "low" -> "NoConnectionDialog"
            "high" -> "GPSActivate"
            else -> "AssignOrderDialog"
        }
        // Only the exact string "activity" selects ActivityPopWrapper; null or any other value
        // gets DialogPopWrapper.
        val wrapper: PopWrapper = if (type == "activity") {
            ActivityPopWrapper()
        } else {
            DialogPopWrapper()
        }
        // The content echoes priority and name, so priority=low yields "priority = low\nname =
        // NoConnectionDialog". The title is the type, or empty when there is none.
        val info = PopInfo(
            name,
            data = ConfirmDialogInfo(
                title = type ?: "",
                content = "priority = $priority\nname = $name",
                positiveTxt = "okok",
                dialogType = 1
            ),
            popId,
            cancelable,
            object : PopView.PopButtonListener {
                override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
                    // The key is computed only when pop is non-null; otherwise the brackets log
                    // "null".
                    logDebug(TAG) { "[onClick][${pop?.let { ErrorHandler.connectionKey(it) }}] $which" }
                }
            },
            object : PopView.PopCloseListener {
                override fun onClose(pop: PopView?) {
                    logDebug(TAG) { "[onDismiss][${pop?.let { ErrorHandler.connectionKey(it) }}]" }
                }
            },
            object : PopView.PopOpenListener {
                override fun onOpen(pop: PopView?) {
                    logDebug(TAG) { "[onCancel][${pop?.let { ErrorHandler.connectionKey(it) }}]" }
                }
            },
            activity = ActivityTracker.getCurrentActivity()
        )
        // The wrapper is chosen earlier from type, so absent changes only which show method runs
        // on it.
        if (absent) {
            wrapper.showPopAbsent(info)
        } else {
            wrapper.showPop(info)
        }
    }
}
