package com.dalveren.luban.api.block

/** What blocked the main thread: a message past the watchdog, an input event, or an idle handler. */
enum class BlockType {
    WATCH_DOG, INPUT, IDLE_HANDLER
}
