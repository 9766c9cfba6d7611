package com.dalveren.foody.common.threads

/** The priority an AThreadFactory gives its threads. */
enum class AThreadPriority {
    LOW, NORMAL, HIGH
}
