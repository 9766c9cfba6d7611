/*
 * Reports a finished upload by showing a long toast and logging the upload record's URL at debug
 * level.
 */
package com.dalveren.foody.driver.test

import android.widget.Toast
import app.logging2.LogManager
import app.upload3.UploadRecord
import com.dalveren.foody.driver.widgets.ToastUtil

internal fun notifyUploadSuccess(activity: DriverTestActivity, result: UploadRecord) {
    ToastUtil.showToast(activity, "upload file success.", Toast.LENGTH_LONG)
    LogManager.logDebug("DriverTestActivity") { "the uri is: ${result.url}" }
}
