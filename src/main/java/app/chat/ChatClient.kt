package app.chat

import android.app.Application
import app.feedback.FeedbackLaunchListener
import app.logging2.LogManager
import app.webview4.LiveChatSdk
import com.dalveren.sz.chatbot.entity.SendDataResponseEntity

/**
 * The live-chat client: set up once with the host Application, then started, closed and
 * reconnected as the user signs in and out. It keeps the chat language and the listener that opens
 * the satisfaction survey; data for the floating chat bubble goes to the chat bot attached to it.
 */
class ChatClient private constructor() {

    private var app: Application? = null
    var language: String = ""
        private set
    var feedbackListener: FeedbackLaunchListener? = null
        private set

    /** Whether the client has been started and not closed since. */
    var isConnected = false
        private set

    /** The chat bot of the floating chat bubble; null while no bubble is open. */
    private var chatBot: ((String) -> SendDataResponseEntity?)? = null

    fun initialize(app: Application) {
        this.app = app
        LiveChatSdk.start()
    }

    fun setLanguage(language: String) {
        this.language = language
    }

    fun setFeedbackListener(listener: FeedbackLaunchListener) {
        feedbackListener = listener
    }

    fun start() {
        if (app == null) {
            LogManager.logWarning(TAG) { "[start] not initialised" }
            return
        }
        isConnected = true
        LogManager.logInfo(TAG) { "[start] language=$language" }
    }

    fun close() {
        isConnected = false
        LiveChatSdk.close()
    }

    /** Closes the connection and starts it again (a new token or user). */
    fun reconnect() {
        close()
        start()
    }

    /** Hands data to the floating chat bubble's chat bot; null when no bubble is open. */
    fun sendData(data: String): SendDataResponseEntity? = chatBot?.invoke(data)

    companion object {
        private const val TAG = "LiveChat#ChatClient"
        private val client = ChatClient()

        @JvmStatic
        fun getInstance() = client
    }
}
