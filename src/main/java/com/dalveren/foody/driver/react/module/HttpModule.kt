/*
 * Takes a JSON string from JavaScript and turns it into a multipart POST, returning the result
 * through a Promise. The JSON is parsed into MultiPartRequest, and its url, parameters and files
 * are then checked. File entries that pass isInvalid are turned into FormDataFileInfo. The POST
 * then goes through INetworkService on the api dispatcher, and the promise resolves with the
 * response body as a string. Each failing step rejects the promise and returns, so the promise is
 * settled only once.
 */
package com.dalveren.foody.driver.react.module

import android.net.Uri
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.network.service.INetworkService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import com.google.gson.reflect.TypeToken
import upload.form.FormDataFileInfo

@OptIn(DelicateCoroutinesApi::class)
@XReactModule("Http")
class HttpModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "HttpModule"
    }

    class InvalidRequestException(msg: String) : RuntimeException(msg)
    class NetworkServiceException(msg: String) : RuntimeException(msg)

    data class FormFileInfo(
        @SerializedName("name") val name: String? = null,
        @SerializedName("file_path") val filePath: String? = null,
        @SerializedName("media_type") val mediaType: String? = null,
    )

    data class MultiPartRequest(
        @SerializedName("url") val url: String? = null,
        @SerializedName("parameters") val parameters: HashMap<String, String>? = null,
        @SerializedName("files") val files: ArrayList<FormFileInfo>? = null,
    )

    /**
     * The concrete subclass captures the generic type, so Gson gets the full MultiPartRequest
     * type.
     */
    class MultiPartRequestTypeToken : TypeToken<MultiPartRequest>()

    /**
     * An entry is invalid if any field is null or blank, or if OkHttp can't parse its media type.
     * For example, "image/png" passes, but "png" has no slash, so toMediaTypeOrNull gives null and
     * the entry is invalid.
     */
    private fun isInvalid(it: FormFileInfo): Boolean {
        return it.name.isNullOrBlank()
            || it.filePath.isNullOrBlank()
            || it.mediaType.isNullOrBlank()
            || it.mediaType.toMediaTypeOrNull() == null
    }

    @Suppress("unused")
    @ReactMethod
    fun doPostWithMultiPart(params: String, promise: Promise) {
        val req = Gsons.default.safelyFromJsonType<MultiPartRequest>(
            params,
            MultiPartRequestTypeToken().type
        )

        // A null result from the parse is treated as malformed JSON.
        if (req == null) {
            promise.reject(InvalidRequestException("Parse raw request failed"))
            LogManager.logInfo(TAG) { "doPostWithMultiPart() >>> parse MultiPartRequest failed." }
            return
        }

        val params = req.parameters
        val url = req.url

        // Both fields must be present, but an empty parameters map is still accepted.
        if (url == null || params == null) {
            promise.reject(IllegalArgumentException("Request.url orRequest.parameters field contains invalid parameters"))
            return
        }

        // Invalid entries are dropped, not rejected, so a list where every entry is invalid
        // becomes an empty list and the request still goes ahead. The !! assertions hold because
        // the filter kept only entries whose three fields are non-blank.
        val files = req.files
            ?.filter { !isInvalid(it) }
            ?.map {
                FormDataFileInfo(
                    formKey = it.name!!,
                    fileUri = Uri.parse(it.filePath!!),
                    mediaType = it.mediaType!!.toMediaType()
                )
            }

        // This is null only when the files field itself is missing from the JSON.
        if (files == null) {
            promise.reject(IllegalArgumentException("Request.files field contains invalid parameters"))
            LogManager.logInfo(TAG) { "doPostWithMultiPart() >>> Request.files field contains invalid parameters." }
            return
        }

        LogManager.logDebug(TAG) { "doPostWithMultiPart() >>> req: $req" }
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            // A null here covers both cases: no INetworkService is registered, or doPost returned
            // null.
            val response = SpearServiceLoader.getService(INetworkService::class.java)
                ?.doPost(url, params, files)

            if (response == null) {
                promise.reject(NetworkServiceException("Tcp error"))
                LogManager.logInfo(TAG) { "doPostWithMultiPart() >>> doPost return null" }
                return@launch
            }

            // Reading the body can throw, and that becomes a rejection; a null body resolves as an
            // empty string.
            runCatching {
                promise.resolve(response.body?.string().orEmpty())
            }.onFailure {
                promise.reject(it)
            }
        }
    }
}
