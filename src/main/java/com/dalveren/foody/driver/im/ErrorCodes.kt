package com.dalveren.foody.driver.im

/**
 * Server codes of a conversation the chat can no longer write to. 15506000 (the conversation does
 * not exist) is the server's; the read-only and ended codes are numbered beside it.
 */
object ErrorCodes {
    const val ERROR_CONV_DELETED = 15506000
    const val ERROR_CONV_READ_ONLY = 15506001
    const val ERROR_CONV_ENDED = 15506002
}
