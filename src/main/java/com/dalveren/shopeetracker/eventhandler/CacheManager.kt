package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.duration.model.DurationModel
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import java.util.concurrent.atomic.AtomicLong

/**
 * The events waiting to be sent, per event type, oldest first, each under its own id. At most
 * MAX_PER_TYPE events of a type are kept; beyond that the oldest are dropped.
 */
object CacheManager {
    private const val MAX_PER_TYPE = 5000

    private val ids = AtomicLong(0)
    private val cache = HashMap<Int, ArrayList<CacheModel>>()

    fun add(type: Int, data: String) {
        syncAdd(type, data)
    }

    @Synchronized
    fun syncAdd(type: Int, data: String): Boolean {
        val list = cache.getOrPut(type) { ArrayList() }
        list.add(CacheModel(ids.incrementAndGet(), type, data))
        while (list.size > MAX_PER_TYPE) {
            list.removeAt(0)
        }
        return true
    }

    @Synchronized
    fun batchAdd(type: Int, data: List<String>) {
        data.forEach { syncAdd(type, it) }
    }

    /** The oldest cached events of the type, at most limit of them. */
    @Synchronized
    fun query(type: Int, limit: Int): List<CacheModel> = cache[type]?.take(limit) ?: emptyList()

    @Synchronized
    fun count(type: Int): Int = cache[type]?.size ?: 0

    @Synchronized
    fun delete(type: Int, ids: Set<Long>) {
        cache[type]?.removeAll { it.id in ids }
    }

    /** The page and section durations kept while the app is in the background, by uid. */
    private val durations = LinkedHashMap<String, DurationModel>()

    @Synchronized
    fun addOrUpdate(model: DurationModel) {
        durations[model.uid] = model.copy()
    }

    @Synchronized
    fun removeDurationByUIds(uids: Set<String>) {
        uids.forEach { durations.remove(it) }
    }

    /** Hands the kept durations that started before currentTime to callback. */
    fun queryAllDuration(currentTime: Long, callback: (List<DurationModel>) -> Unit) {
        val models = synchronized(this) { durations.values.filter { it.startTime <= currentTime } }
        callback(models)
    }
}
