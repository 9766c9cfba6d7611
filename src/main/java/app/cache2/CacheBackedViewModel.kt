/*
 * Cache view model over a given store that also serves as a cache writer.
 */
package app.cache2

import app.provider.CacheWriter
import cache.CacheStore
import cache.CacheViewModel

class CacheBackedViewModel(cache: CacheStore) : CacheViewModel(cache), CacheWriter
