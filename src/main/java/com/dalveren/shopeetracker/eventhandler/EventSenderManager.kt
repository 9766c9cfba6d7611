/*
 * Maps each event type number to the sender that uploads it, and queues one send task per type on
 * the network executor. sendEvents fans out over every mapped type, and delete clears every sender
 * on the calling thread.
 */
package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.eventhandler.sender.subsender.APMSSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.APMSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.DataPointSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.RealtimeSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.UBTSender
import com.dalveren.shopeetracker.manager.ExecutorsManager
import runner.SafeRunner

object EventSenderManager {

    /**
     * The keys match the cache types that EventLogger writes to, and types 2 and 6 each get their
     * own UBTSender instance.
     */
    internal val eventSenderMap: Map<Int, EventSenderInterface<out Any>> = mapOf(
        2 to UBTSender(),
        5 to APMSSender(),
        4 to DataPointSender(),
        3 to APMSender(),
        6 to UBTSender(),
        7 to RealtimeSender()
    )

    fun sendEvents() {
        // loop all senders to send event

        // sending runs on the network executor
        val keys = eventSenderMap.keys
        // Six tasks are queued here, and this method returns without waiting for any of them.
        for (key in keys) {
            sendEventByType(key)
        }
    }

    fun sendEventByType(type: Int) {
        val executors = ExecutorsManager.getNetworkService()
        // SafeRunner.wrap is applied around each type's task.
        executors.execute(SafeRunner.wrap(SendEventTask(type)))
    }

    fun delete() {
        val serivce = ExecutorsManager.getNetworkService()
        eventSenderMap.forEach() {
            it.value.delete()
        }
    }
}
