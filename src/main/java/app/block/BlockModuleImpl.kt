/*
 * Implements the block-reporting API with no behaviour: each report call returns without doing
 * anything, and the lock and cache directory accessors both return null, so callers must cope with
 * having neither.
 */
package app.block

import cache.CacheDirectory
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import java.io.File
import java.util.concurrent.locks.Lock

class BlockModuleImpl : BlockModuleApi {

    override fun reportBlock(
        type: BlockType,
        stackTraces: Array<StackTraceElement>,
        startTime: Long,
        endTime: Long
    ) {
        // nothing to do
    }

    override suspend fun reportExistsData() {
        // nothing to do
    }

    override fun reportBlockData(file: File?) {
        // nothing to do
    }

    override fun fileLock(): Lock? {
        return null
    }

    override fun cacheDir(): CacheDirectory? {
        return null
    }

}
