/*
 * Implements LatestLocationSource by forwarding every call to a repository that is chosen again on
 * each call. Because of that, turning mock mode on or off affects the very next call without a
 * restart. Each method resolves its repository first and then delegates, and keeps no state of its
 * own.
 */
package app.location2

import android.location.Location
import app.location.check.CachedLocationConfig
import com.dalveren.foody.driver.location.repository.LocationRepoMockImpl
import com.dalveren.foody.driver.location.repository.LocationRepoRealImpl
import appstate.AppContextHolder

object LocationSourceImpl2 : LatestLocationSource {

    // The mock repository is only used in debug builds when it is switched on
    private fun resolveRepository(): LatestLocationSource {
        return when {
            !AppContextHolder.debugMode() -> LocationRepoRealImpl
            else -> when {
                LocationRepoMockImpl.isMockEnabled() -> LocationRepoMockImpl
                else -> LocationRepoRealImpl
            }
        }
    }

    override fun isTagEnabled(tag: String): Boolean {
        val source = resolveRepository()
        return source.isTagEnabled(tag)
    }

    /**
     * The repository is fixed before suspending, so a mock toggle during the wait does not move
     * this request to the other repository.
     */
    override suspend fun getCurrentLocation(config: CachedLocationConfig): Location? {
        val source = resolveRepository()
        return source.getCurrentLocation(config)
    }

    override fun getLatestBestLocation(validDurationNano: Long?): Location? {
        val source = resolveRepository()
        return source.getLatestBestLocation(validDurationNano)
    }

    override suspend fun getLocation(useCache: Boolean, validDurationNano: Long?): Location? {
        val source = resolveRepository()
        return source.getLocation(useCache, validDurationNano)
    }

    override fun getLatestLocation(): Location? {
        val source = resolveRepository()
        return source.getLatestLocation()
    }

    override fun clearTag(tag: String) {
        val source = resolveRepository()
        source.clearTag(tag)
    }
}
