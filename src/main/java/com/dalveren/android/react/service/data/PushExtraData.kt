/*
 * Maps the flags string carried in push extra data to Android activity launch flags. Any string
 * other than the four listed flag values, including the default, yields -1 instead of a flag.
 */
package com.dalveren.android.react.service.data

import android.content.Intent
import androidx.annotation.Keep

@Keep
data class PushExtraData(
    val flags: String = PushFlags.NONE.value
) {
    fun getPushFlags(): Int {
        return when (flags) {
            PushFlags.CLEAR_TOP.value -> Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Android honours CLEAR_TASK only together with NEW_TASK, so clear_task sets both.
            PushFlags.CLEAR_TASK.value -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            PushFlags.SINGLE_TOP.value -> Intent.FLAG_ACTIVITY_SINGLE_TOP
            PushFlags.REORDER_TO_FRONT.value -> Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            else -> -1
        }
    }
}
