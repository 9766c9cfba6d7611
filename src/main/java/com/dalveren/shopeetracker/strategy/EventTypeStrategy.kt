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
) {
    /** The remote config's rules: events cached before a send, upload interval (s), uploading at all, cache cap (bytes). */
    var threshold: Int = 0
    var interval: Int = 0
    var defaultInterval: Int = 0
    @Volatile var shouldUpload: Boolean = true
    var maxDataSize: Int = 0

    /** Events sent in one request: the batch size under the config's name. */
    var sendCount: Int
        get() = batchSize
        set(value) {
            batchSize = value
        }
    var defaultSendCount: Int = 50
}
