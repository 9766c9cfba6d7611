/*
 * Exposes a PDF viewer to React Native as the native view "PdfView". JS sends the "loadPdf"
 * command with a URL. receiveCommand reads the URL and starts a coroutine. That coroutine fetches
 * the URL through the network service on the API dispatcher, reads the body on the IO dispatcher,
 * and hands the bytes to the view on the main dispatcher. Results reach JS as the direct events
 * onLoadSuccess or onLoadFail, addressed by the view's id.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.graphics.Color
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.github.barteksc.pdfviewer.PDFView
import com.dalveren.android.network.service.INetworkService
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ReactViewManager("PdfView")
class PdfViewManager : BaseViewManager<PDFView>() {
    companion object {
        private const val TAG = "PdfViewManager"

        /**
         * Numeric id for the load command; getCommandsMap maps the name "loadPdf" to this value,
         * so both command forms end up in the same branch.
         */
        private const val COMMAND_ID_LOAD_PDF = 0
        private const val COMMAND_LOAD_PDF = "loadPdf"

        private const val EVENT_NAME_ON_LOAD_SUCCESS = "onLoadSuccess"
        private const val EVENT_NAME_ON_LOAD_FAIL = "onLoadFail"
    }

    /**
     * Resolved once, on first access. If it is null, loadPdf returns without fetching and without
     * sending any event.
     */
    private val netService: INetworkService? by lazy {
        SpearServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * Each registrationName equals its event name, so JS receives these events through the props
     * onLoadSuccess and onLoadFail.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
        MapBuilder.of<String, Any>(
            EVENT_NAME_ON_LOAD_SUCCESS,
            MapBuilder.of(
                "registrationName",
                EVENT_NAME_ON_LOAD_SUCCESS
            ),
            EVENT_NAME_ON_LOAD_FAIL,
            MapBuilder.of(
                "registrationName",
                EVENT_NAME_ON_LOAD_FAIL
            ),
        )

    override fun getCommandsMap(): MutableMap<String, Int> =
        MapBuilder.of(
            COMMAND_LOAD_PDF,
            COMMAND_ID_LOAD_PDF
        )

    @ReactProp(name = "width")
    fun setWidth(view: PDFView, width: Int) {
        // If the view has no layout params yet, the prop is dropped. Assigning the params back
        // makes the view apply the new size.
        view.layoutParams?.also {
            it.width = width
            view.layoutParams = it
        }
    }

    @ReactProp(name = "height")
    fun setHeight(view: PDFView, height: Int) {
        view.layoutParams?.also {
            it.height = height
            view.layoutParams = it
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): PDFView {
        val view = PDFView(reactContext, null)

        view.let {
            it.setBackgroundColor(Color.WHITE)
        }

        return view
    }

    override fun receiveCommand(root: PDFView, commandId: Int, args: ReadableArray?) {
        LogManager.logDebug(TAG) { "receive command : view = $root, commandId = $commandId, arg: $args" }

        if (commandId == COMMAND_ID_LOAD_PDF) {
            // Any exception while reading the first argument is logged and treated the same as a
            // missing URL.
            val url = try {
                args?.getString(0)
            } catch (e: Exception) {
                LogManager.logInfo(TAG) { e.message.toString() }
                null
            }

            if (url == null) {
                LogManager.logVerbose(TAG) {
                    "Could not read url from args, fail to load pdf."
                }
                return
            }

            // loadPdf picks its own dispatchers, so the command returns at once and does not wait
            // for the download.
            GlobalScope.launch { root.loadPdf(url) }
        }
    }

    override fun receiveCommand(root: PDFView, commandId: String, args: ReadableArray?) {
        LogManager.logDebug(TAG) { "receive command : view = $root, commandId = $commandId, arg: $args" }
        // Translates a string command through getCommandsMap, for example "loadPdf" to 0. Unknown
        // names are ignored.
        getCommandsMap()[commandId]?.also { receiveCommand(root, it, args) }
    }

    // Downloads the document, then hands the bytes to the view and reports the result to JS.
    private suspend fun PDFView.loadPdf(url: String): Unit =
        withContext(HandlerDispatchers.apiDispatcher) {
            // The JS event emitter is reached through the ThemedReactContext given in
            // createViewInstance. Without it the load ends and no event is sent.
            val themeContext = context as? ThemedReactContext ?: return@withContext

            val response = netService?.doGet(url) ?: return@withContext

            // On a response that is not successful, the body is closed and the method returns
            // without emitting onLoadFail.
            if (!response.isSuccessful) {
                LogManager.logVerbose(TAG) { "Request fail, code: ${response.code}, msg: ${response.message}" }
                response.close()
                return@withContext
            }

            LogManager.logWarning(TAG) { "Request succeed, code: ${response.code}, msg: ${response.message}" }

            withContext(HandlerDispatchers.ioDispatcher) {
                val body = response.body
                // contentLength() is -1 when the length is unknown, so such a body takes the else
                // branch and reports a failure, just like an empty one.
                if (body != null && body.contentLength() > 0) {
                    runCatching {
                        val bytes = body.bytes()
                        // The view is configured and loaded on the main dispatcher, because
                        // PDFView is an Android view.
                        withContext(HandlerDispatchers.mainDispatcher) {
                        this@loadPdf.fromBytes(bytes)
                            .onError {
                                LogManager.logInfo(TAG) { "Load pdf fail, $it" }
                                themeContext.getJSModule(RCTEventEmitter::class.java)
                                    .receiveEvent(id, EVENT_NAME_ON_LOAD_FAIL, Arguments.createMap())
                            }
                            .onLoad {
                                LogManager.logWarning(TAG) { "Load pdf success! page num: $it" }
                                themeContext.getJSModule(RCTEventEmitter::class.java)
                                    .receiveEvent(id, EVENT_NAME_ON_LOAD_SUCCESS, Arguments.createMap())
                            }
                            .spacing(8)
                            .load()
                        }
                    }.onFailure {
                        // Reached when reading the bytes or setting up the view throws. JS gets
                        // the same onLoadFail event as a parse error.
                        LogManager.logInfo(TAG) { "loadPdf(), failed: $it" }
                        themeContext.getJSModule(RCTEventEmitter::class.java)
                            .receiveEvent(id, EVENT_NAME_ON_LOAD_FAIL, Arguments.createMap())
                    }
                } else {
                    // Closing the body releases the response before reporting the failure.
                    body?.close()
                    themeContext.getJSModule(RCTEventEmitter::class.java)
                        .receiveEvent(id, EVENT_NAME_ON_LOAD_FAIL, Arguments.createMap())
                }
            }
        }
}
