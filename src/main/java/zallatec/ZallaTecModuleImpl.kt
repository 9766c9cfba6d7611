/*
 * Implements the module API with no behaviour: it gives no lock and no cache directory, and both
 * report methods do nothing.
 */
package zallatec

import cache.CacheDirectory
import com.dalveren.luban.api.zallatec.ZallaTecModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

internal class ZallaTecModuleImpl : ZallaTecModuleApi {
    override fun fileLock(): Lock? = null

    override fun cacheDir(): CacheDirectory? = null

    override suspend fun reportExistsData() {
    }

    override fun reportZallaTecData(file: File) {
    }
}
