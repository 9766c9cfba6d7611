package interceptor

import chain.PushPayload

/**
 * Debug-only inspector hook on pushed messages: returns the payload that goes on.
 */
fun interface FeedbackConfig {
    fun intercept(chain: PushPayload): PushPayload
}
