/*
 * Fires the repository's chat-ready flow, swallowing any exception it throws.
 */
package com.dalveren.foody.driver.login.business

internal suspend fun asyncChatReady() {
    runCatching {
        LoginRepository.instance.fireChatReadyFlow()
    }
}
