package app.apmsync

import com.dalveren.shopeetracker.eventhandler.EventLogger

/** Records one APMS protobuf payload into the tracker's cache on the calling thread. */
class SyncLog(private val data: ByteArray) {
    fun syncLog(): Boolean = EventLogger.syncLogAPMS(data)
}
