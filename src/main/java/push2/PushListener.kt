/*
 * Callback interface for push errors, token, properties, badge, message details and state. Each
 * method has a default body, so implementers override only what they need.
 */
package push2

import push.message.PushMessageWithSource

interface PushListener {
    
    fun logError(throwable: Throwable, msg: String?) {}

    fun setToken(token: String) {}

    fun getProperties(): MutableMap<String, String?> {
        return hashMapOf()
    }

    fun reportBadge(count: Int?, extra: String?) {
    }

    fun reportPushDetails(pushDetails: List<PushMessageWithSource>, payloadExpired: Boolean) {
    }

    fun reportState(state: String) {
    }
}
