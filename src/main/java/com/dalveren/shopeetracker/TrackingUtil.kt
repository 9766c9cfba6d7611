package com.dalveren.shopeetracker

object TrackingUtil {
    // Replaces the "<key>-N" placeholder of every "c"/"d" location key with its value
    fun generatePositionCode(positionID: String, location: Map<String, Number>): String {
        var position = positionID
        for (l in location) {
            if (l.key.startsWith("c") || l.key.startsWith("d")) {
                // "home_c1-N_d2-N" with {c1=3, d2=5} gives "home_c1-3_d2-5"; unmatched
                // placeholders remain.
                position = position.replace(l.key + "-N", l.key + "-" + l.value)
            }
        }
        return position
    }
}
