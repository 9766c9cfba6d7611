package app.feedback

import android.content.Context

/**
 * Opens the satisfaction survey when a live chat ends (its chat key, token suffix, channel, entry
 * point, or a ready url).
 */
interface FeedbackLaunchListener {
    fun launch(
        context: Context,
        chatKey: String?,
        tokenSuffix: String?,
        channel: String?,
        url: String?,
        entryPoint: String?
    )
}
