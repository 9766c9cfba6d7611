package framegraph

import cache.CacheDirectory
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.base.filecache.service.FileCacheService
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * The frame graph module that FrameGraphSpearFactory falls back to when the real one is absent: it
 * records nothing, so it dumps nothing, reports nothing and its init result is "not initialised" (-1).
 */
class FrameGraphModule : FrameGraphModuleApi {
    private val lock = ReentrantLock()

    override fun cacheDir(): CacheDirectory = FileCacheService.getOrCreateDir("frame_graph", true)

    override fun fileLock(): Lock = lock

    override suspend fun reportExistsData(scene: String) {
    }

    override fun reportFrameGraphData(file: File?, scene: String, eventUUID: String) {
    }

    override fun dump(type: EventType, eventId: String?, startTime: Long?, endTime: Long?, extra: Any?): Boolean = false

    override fun initResult(): Int = -1
}
