/*
 * Pairs a transify_key string with an Int location, defaulting empty and 0.
 */
package com.dalveren.foody.driver.tracker.chat

import androidx.annotation.Keep

@Keep
data class ChatQuickReplyTrackInfo(
    val transify_key: String = "",
    val location: Int = 0
)
