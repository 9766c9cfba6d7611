/*
 * Declares the single suspend entry point for asking the user for permissions from an activity,
 * and the outcomes it can report.
 */
package com.dalveren.foody.driver.global.permission

import android.app.Activity
import androidx.annotation.AnyThread

interface IRequestPermissionHelper {

    @AnyThread
    suspend fun requestPermission(
        activity: Activity
    ): RequestPermissionResult

    enum class RequestPermissionResult {
        GRANTED,
        DENIED,
        CANCELLED
    }
}
