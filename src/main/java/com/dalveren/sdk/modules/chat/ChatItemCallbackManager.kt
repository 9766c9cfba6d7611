/*
 * Shared registry mapping integer keys to ChatItemCallback instances in one HashMap.
 */
package com.dalveren.sdk.modules.chat

object ChatItemCallbackManager {
    val callbacks = HashMap<Int, ChatItemCallback>()
}
