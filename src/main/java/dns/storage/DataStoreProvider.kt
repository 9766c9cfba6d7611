/*
 * Picks the storage backend: the store in DnsManager settings when set, otherwise one shared file
 * store.
 */
package dns.storage

import net.zalrorix.DnsManager

object DataStoreProvider {
    val instance get() = this
    
    private val fileStore = DataFileStore()
    
    fun getDataStore(): DataStore {
        return if (DnsManager.settings.dataStore != null) DnsManager.settings.dataStore else fileStore
    }
    
}
