package com.dalveren.foody.driver.push.state

/**
 * What the online push channel's state changes add up to: a connect attempt that ended connected or
 * disconnected, or a repeated reconnect.
 */
enum class WssChannelEvent {
    CONNECT_SUCCESS,
    CONNECT_FAILED,
    CONNECT_RETRY
}
