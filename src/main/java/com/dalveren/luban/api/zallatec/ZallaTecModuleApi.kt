package com.dalveren.luban.api.zallatec

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

/** The React Native crash module: keeps crash files in its cache folder and reports them. */
interface ZallaTecModuleApi {
    fun fileLock(): Lock?

    fun cacheDir(): CacheDirectory?

    suspend fun reportExistsData()

    fun reportZallaTecData(file: File)
}
