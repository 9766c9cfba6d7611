/*
 * Parses a JSON option string from JavaScript and shows a time picker dialog on the current
 * activity's main dispatcher. The dialog's outcome settles the promise. A chosen time resolves a
 * TimePickerResult with that hour and minute. Cancelling resolves one with isCancelled true and
 * the default zero hour and minute, so callers should check isCancelled before reading the time.
 * Options that fail to parse reject the promise before any UI work starts.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.app.TimePickerDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers

@XReactModule("TimePicker")
class TimePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "TimePickerModule"
    }

    @ReactMethod
    fun show(reactTag: Int, options: String?, promise: Promise?) {
        LogManager.logDebug(TAG) { "show() >>> options: $options" }

        // A null parse result takes the elvis branch, rejects with the module tag as the error
        // code, and returns before any activity is looked up.
        val option = Gsons.gson.safelyFromJsonType<TimePickerOption>(options) ?: run {
            LogManager.logWarning(TAG) { "Parse option fail, $options" }
            promise?.reject(TAG, "Parse option fail, $options")
            return
        }

        // PromiseResolver wraps the nullable promise, and the same resolver is shared by the
        // time-set listener and the dialog's cancel path.
        runOnFastMainThread { activity ->
            showTimePicker(activity, option, PromiseResolver(promise))
        }
    }

    /**
     * Runs [block] on the main dispatcher inside the current activity's lifecycle scope,
     * only when that activity is a lifecycle owner hosting React content.
     */
    private fun runOnFastMainThread(block: (Activity) -> Unit) {
        val activity = currentActivity ?: return
        if (activity !is LifecycleOwner || activity !is IReactHost) {
            return
        }

        // Because the coroutine belongs to the activity's lifecycleScope, it is cancelled if the
        // activity is destroyed before the block runs.
        activity.lifecycleScope.launch(HandlerDispatchers.mainDispatcher) {
            block(activity)
        }
    }

    private fun showTimePicker(
        activity: Activity,
        options: TimePickerOption,
        promise: PromiseResolver<TimePickerResult>?,
    ) {
        LogManager.logWarning(TAG) { "Init time picker with ${options.hourOfDay}:${options.minute}. 24H format: ${options.is24Hour}" }

        // Fires only when the user confirms a time, and resolves with isCancelled false and the
        // picked hour and minute.
        val timeListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            promise?.resolve(TimePickerResult(hourOfDay, minute, false))
        }

        CancelAwareTimePickerDialog(
            activity = activity,
            resolver = promise,
            timeListener = timeListener,
            hourOfDay = options.hourOfDay,
            minute = options.minute,
            is24Hour = options.is24Hour,
        ).show()
    }

    /**
     * Every field has a default, so missing keys keep them: for example, an input of {} opens the
     * picker at 0:00 in 24-hour mode.
     */
    data class TimePickerOption(
        @SerializedName("hourOfDay") var hourOfDay: Int = 0,
        @SerializedName("minute") var minute: Int = 0,
        @SerializedName("is24Hour") var is24Hour: Boolean = true,
    )

    data class TimePickerResult(
        @SerializedName("hourOfDay") var hourOfDay: Int = 0,
        @SerializedName("minute") var minute: Int = 0,
        @SerializedName("isCancelled") var isCancelled: Boolean = false,
    )

    class CancelAwareTimePickerDialog(
        private val activity: Activity,
        private val resolver: PromiseResolver<TimePickerResult>?,
        timeListener: TimePickerDialog.OnTimeSetListener,
        hourOfDay: Int,
        minute: Int,
        is24Hour: Boolean,
    ) : TimePickerDialog(
        activity,
        timeListener,
        hourOfDay,
        minute,
        is24Hour,
    ) {
        /**
         * Calls super first so the dialog is dismissed, then resolves a result whose hour and
         * minute keep their defaults of 0.
         */
        override fun cancel() {
            super.cancel()

            resolver?.resolve(TimePickerResult(isCancelled = true))
        }

    }
}
