package com.dalveren.hamster.tracker

/** Which tracking server the tracker sends to. */
enum class TrackerEnvType {
    LIVE,
    UAT,
    TEST
}
