/*
 * Bridges a JavaScript upload request to a receipt upload task. The JSON params are parsed for a
 * file path, and bad input is logged, reported to Boussole and rejected. A valid path starts a
 * task whose outcome is serialized into an UploadModuleResult and resolved on the promise.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.order.uploadreceipt.action.UploadReceiptFailAction
import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.dto.FilePathHolder
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import app.upload3.UploadRecord

@XReactModule("Uploader")
class UploadModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "UploadModule"
    }

    /**
     * Serializes an upload record for JavaScript: code, path and url come from the record, and
     * fileId comes from the keyOf call evaluated inside with(MMSUploadServiceHelper) while this
     * record is also in scope.
     */
    private fun UploadRecord.toJsonResult(): String {
        return UploadModuleResult(
            this.code,
            this.path,
            with(MMSUploadServiceHelper) { keyOf() },
            this.url
        ).toJson()
    }

    @ReactMethod
    fun upload(params: String, promise: Promise) {
        // Both failure branches below report the same error code 80200003 and differ only in the
        // group, so invalid JSON and a missing path can be told apart.
        val request = params.safelyFromJsonType<FilePathHolder>()
        if (request == null) {
            LogManager.logInfo(TAG) { "upload failed because params is invalid. params = $params." }
            Boussole.error(
                code = 80200003,
                group = UploadReceiptFailAction.RN_INVALID_PARAM.value
            )
            promise.reject(IllegalArgumentException("upload failed because params is invalid."))
            return
        }
        val path = request.path
        if (path == null) {
            LogManager.logInfo(TAG) { "upload failed because path is null. path = ${request.path}." }
            Boussole.error(
                code = 80200003,
                group = UploadReceiptFailAction.RN_EMPTY_PATH.value
            )
            promise.reject(IllegalArgumentException("upload failed because path is null."))
            return
        }
        // The callbacks are attached inside apply before load() is called. Failures also resolve
        // rather than reject, so the caller reads the outcome from the code field, and a null
        // error record resolves with null.
        MMSUploadServiceHelper.createReceiptTask(path).apply {
            onResult = {
                promise.resolve(it.toJsonResult())
            }
            onError = {
                promise.resolve(it?.toJsonResult())
            }
        }.load()
    }

    /**
     * JSON shape sent back to JavaScript; any omitted field defaults to zero or an empty string.
     */
    data class UploadModuleResult(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("path") val path: String = "",
        @SerializedName("fileId") val fileId: String = "",
        @SerializedName("url") val url: String = ""
    )
}
