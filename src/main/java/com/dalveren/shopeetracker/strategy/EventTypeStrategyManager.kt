package com.dalveren.shopeetracker.strategy

import java.util.concurrent.ConcurrentHashMap

/**
 * The strategy of each event type the tracker sends: 2 V3 events, 3 performance, 4 data points,
 * 5 APMS, 6 converted user-behaviour events, 7 realtime events. All are on until changed.
 */
object EventTypeStrategyManager {
    @get:JvmName("dicValue")
    val dic: MutableMap<Int, EventTypeStrategy> =
        ConcurrentHashMap((2..7).associateWith { EventTypeStrategy(it) })

    @JvmStatic
    fun getDic(): MutableMap<Int, EventTypeStrategy> = dic
}
