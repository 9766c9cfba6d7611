package com.dalveren.luban.common.reporter

/** Outcome of one report: accepted by the server, refused (kept to retry), or failed to send. */
enum class DeliveryStatus {
    DELIVERED, UNDELIVERED, FAILURE
}
