package com.dalveren.shopeetracker.strategy

/**
 * How the tracker handles one event type: whether events of the type are kept at all, the
 * largest single event (UTF-8 bytes), and how many cached events go out in one request.
 */
class EventTypeStrategy(
    val type: Int,
    @Volatile var enable: Boolean = true,
    var singleMaxDataSize: Int = 100 * 1024,
    var batchSize: Int = 50,
)
