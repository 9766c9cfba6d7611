/*
 * Serves as the base for the media bridge handlers. handle logs each call, answers a null request
 * with MediaResponse code 1 and otherwise passes the request to the subclass's handleRequest.
 * Subclasses reply through sendResponse or push events through sendEvent. Two static fields are
 * shared by all handlers: the application context, which every constructor sets, and the
 * upload-progress listening flag, which the start and stop listening handlers toggle.
 */
package app.calretia.handler

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import app.json.holder.WebViewHandler
import com.dalveren.sz.library.calretia.bridge.entity.MediaResponse
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import java.io.File
import java.io.FileInputStream
import com.google.gson.JsonObject

abstract class CalreTiaHandler<Request>(mContext: Activity, request: Class<Request>) :
    WebViewHandler<Request, MediaResponse>(mContext, request, MediaResponse::class.java) {
    val activity = mContext

    companion object {
        @JvmStatic
        lateinit var mApplicationContext: Context

        @JvmStatic
        var listeningUploadProgress = false
    }

    init {
        // Every new handler overwrites this static, so it always holds the application context of
        // the most recently built handler's activity.
        mApplicationContext = mContext.applicationContext
    }

    override fun handle(request: Request?) {
        if (request == null) {
            Log.d("CalreTia", "onBridgeCalled ${getActionName()} error request null")
            sendResponse(MediaResponse(1, "request null", null))
            return
        } else {
            Log.d("CalreTia", "onBridgeCalled ${getActionName()} $request")
        }
        handleRequest(request)
    }

    abstract fun handleRequest(request: Request)

    open fun sendResponse(response: MediaResponse) {
        super.respond(response)
    }

    /**
     * Returns an empty string for an empty path or on any exception, so callers get no encoded
     * data rather than an error.
     */
    fun encodeFileToBase64(path: String): String{
        if(path.isEmpty()){
            return ""
        }
        return try {
            val file = File(path)
            val inputFile = FileInputStream(file)
            val buffer = ByteArray(file.length().toInt())
            inputFile.read(buffer)
            inputFile.close()
            Base64.encodeToString(buffer, Base64.DEFAULT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun sendEvent(eventName: String, response: JsonObject) {
        // When jsCallback is null, no event is sent and nothing signals the failure.
        jsCallback?.sendMessage(BridgeMessage.forEvent(eventName, response))
    }

}
