package com.dalveren.shopeetracker.eventhandler

/** Sends the cached events of one type through its sender. */
class SendEventTask(private val type: Int) : Runnable {
    override fun run() {
        EventSenderManager.eventSenderMap[type]?.send()
    }
}
