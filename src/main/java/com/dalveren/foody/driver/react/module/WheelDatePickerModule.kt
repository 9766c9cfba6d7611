/*
 * Shows a native wheel date picker for JavaScript and returns the chosen date through a promise.
 * show parses the JSON options, then switches to the main dispatcher in the current activity's
 * lifecycleScope. There showWheelDatePicker turns the date strings into Calendars, decodes from a
 * bit mask which wheels are visible, and opens a pop dialog. The dialog's button listener settles
 * the promise: a positive click resolves with the selected fields, and any other button resolves
 * as cancelled.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optIntOr
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import app.datepicker.WheelDatePickerInfo
import kotlinx.coroutines.launch
import app.logging2.LogManager
import popdialog.PopView
import dorrovik.DialogPopWrapper
import app.popup3.PopInfo
import app.threading.HandlerDispatchers
import java.util.Calendar

@XReactModule("WheelDatePickerDialog")
class WheelDatePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "WheelDatePickerViewManager"
    }

    /**
     * Builds a new Calendar for each call, with its time set from DateFormatUtils parsing the
     * string with the yyyy-MM-dd pattern.
     */
    private fun getCalendar(dateStr: String): Calendar {
        val instance = Calendar.getInstance()
        instance.timeInMillis = DateFormatUtils.parseTime(dateStr, "yyyy-MM-dd")
        return instance
    }

    /**
     * Runs block on the main dispatcher only when the current activity is both a LifecycleOwner
     * and an IReactHost; otherwise nothing runs. Launching in lifecycleScope means the work is
     * cancelled once the activity is destroyed.
     */
    private fun runOnFastMainThread(block: (Activity) -> Unit) {
        val activity = currentActivity
        if (activity is LifecycleOwner && activity is IReactHost) {
            activity.lifecycleScope.launch(HandlerDispatchers.Main) {
                block(activity)
            }
        }
    }

    private fun showWheelDatePicker(activity: Activity, wheelDatePickerOption: WheelDatePickerOption, promise: PromiseResolver<WheelDatePickerResult>) {
        // selectOption is a bit mask: bit 0 day, bit 1 month, bit 2 year
        val selectOption = wheelDatePickerOption.selectOption
        // Worked example: the default 4 (binary 100) shows only the year, 3 shows day and month,
        // and 7 shows all three. Infix shr and and bind tighter than ==, so each test reads
        // ((option shr n) and 1) == 1.
        val isSelectDay = selectOption and 0x1 == 0x1
        val isSelectMonth = selectOption shr 1 and 0x1 == 0x1
        val isSelectYear = selectOption shr 2 and 0x1 == 0x1

        val selectedDate = getCalendar(wheelDatePickerOption.date)
        val maxDate = getCalendar(wheelDatePickerOption.maxDate)
        val minDate = getCalendar(wheelDatePickerOption.minDate)

        val wheelDatePickerInfo = WheelDatePickerInfo(selectedDate, minDate, maxDate).apply {
            showDay = isSelectDay
            showMonth = isSelectMonth
            showYear = isSelectYear
        }
        // The listener captures the visibility flags, so a hidden wheel reports -1 even if the
        // dialog data holds a value for it.
        val popInfo = PopInfo(
            popName = "WheelDatePickerDialog",
            data = wheelDatePickerInfo,
            cancelable = false,
            clickListener = object : PopView.PopButtonListener {

                override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        LogManager.logDebug(TAG) { "Selected result: $data" }
                        // A positive click with null data returns without resolving the promise.
                        if (data == null) {
                            return
                        }

                        promise?.resolve(
                            WheelDatePickerResult(
                                if (isSelectYear) data.optIntOr("year", -1) else -1,
                                if (isSelectMonth) data.optIntOr("month", -1) else -1,
                                if (isSelectDay) data.optIntOr("day", -1) else -1,
                                false
                            )
                        )
                    } else {
                        // Any button other than positive resolves with isCancelled true and all
                        // date fields at -1 instead of rejecting.
                        promise?.resolve(WheelDatePickerResult(isCancelled = true))
                    }
                }
            }, activity = activity
        )
        DialogPopWrapper().showPop(popInfo)
    }

    @ReactMethod
    fun show(reactTag: Int, options: String?, promise: Promise?) {
        LogManager.logDebug(TAG) { "show(), tag: $reactTag, options: $options, promise: $promise" }
        // A null options string or null promise ends the call without settling anything. A parse
        // failure, or an activity that is not both a LifecycleOwner and an IReactHost, likewise
        // leaves the promise unsettled.
        options ?: return
        promise ?: return
        val permissionOptions = Gsons.default.safelyFromJsonType<WheelDatePickerOption>(options)
        permissionOptions?.apply {
            // The React promise is wrapped in a PromiseResolver typed to WheelDatePickerResult,
            // which the dialog listener resolves.
            runOnFastMainThread { activity ->
                showWheelDatePicker(activity, permissionOptions, PromiseResolver(promise))
            }
        } ?: run {
            LogManager.logWarning(TAG) { "parse option fail $options" }
        }
    }

    /**
     * With no fields set, only the year wheel is selected (4) and all three date strings are
     * empty.
     */
    data class WheelDatePickerOption(
        @SerializedName("selectOption") val selectOption: Int = 4,
        @SerializedName("date") val date: String = "",
        @SerializedName("minDate") val minDate: String = "",
        @SerializedName("maxDate") val maxDate: String = "",
    )

    /**
     * -1 marks a field that was hidden or missing from the dialog data; isCancelled separates a
     * dismissed dialog from a chosen date.
     */
    data class WheelDatePickerResult(
        @SerializedName("year") val year: Int = -1,
        @SerializedName("month") val month: Int = -1,
        @SerializedName("day") val day: Int = -1,
        @SerializedName("isCancelled") val isCancelled: Boolean = false
    )
}
