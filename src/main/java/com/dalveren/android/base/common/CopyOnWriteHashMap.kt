/*
 * A HashMap whose overridden methods work on a volatile snapshot, internalMap, instead of the
 * inherited table. Every overridden write spins on writingFlag until it owns it, copies the
 * snapshot, changes the copy, publishes it by reassigning internalMap, and then releases the flag.
 * Reads never wait; each read uses whichever snapshot is current when it runs. Because a published
 * map is never changed again, a reader that holds entries, keys or values keeps seeing the state
 * from the moment it read them.
 */
package com.dalveren.android.base.common

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.BiConsumer
import java.util.function.BiFunction

/**
 * 写时拷贝 HashMap
 *
 * 实现原理：
 * 1. 在写入时将原数据拷贝至 writingData 中
 * 2. 写入成功后将 writingData 赋值给 internalMap
 * 3. 读取数据时始终返回 internalMap 中的数据
 */
internal class CopyOnWriteHashMap<K, V> : HashMap<K, V>() {
    /**
     * Volatile makes a newly published copy visible to readers on other threads without taking the
     * flag.
     */
    @Volatile
    private var internalMap = HashMap<K, V>()

    /**
     * Acts as a spin lock shared by all writers: a compareAndSet from false to true takes it, and
     * set(false) gives it back.
     */
    private val writingFlag = AtomicBoolean(false)

    override fun clear() {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        // Clearing needs no copy; a fresh empty map is simply published in its place.
        val writingData = HashMap<K, V>()
        internalMap = writingData
        writingFlag.set(false)
    }

    override fun put(key: K, value: V): V? {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        val writingData = HashMap(internalMap)
        val oldValue = writingData.put(key, value)
        internalMap = writingData
        writingFlag.set(false)
        return oldValue
    }

    override fun putAll(from: Map<out K, V>) {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        val writingData = HashMap(internalMap)
        writingData.putAll(from)
        internalMap = writingData
        writingFlag.set(false)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun putIfAbsent(key: K, value: V): V? {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        val writingData = HashMap(internalMap)
        val oldValue = writingData.putIfAbsent(key, value)
        internalMap = writingData
        writingFlag.set(false)
        return oldValue
    }

    override fun remove(key: K): V? {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        val writingData = HashMap(internalMap)
        // When the key is absent, the flag is released and null is returned without publishing, so
        // the current snapshot stays in place.
        if (!writingData.containsKey(key)) {
            writingFlag.set(false)
            return null
        }
        val value = writingData.remove(key)
        internalMap = writingData
        writingFlag.set(false)
        return value
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun replace(key: K, oldValue: V, newValue: V): Boolean {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        val writingData = HashMap(internalMap)
        val result = writingData.replace(key, oldValue, newValue)
        internalMap = writingData
        writingFlag.set(false)
        return result
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun replace(key: K, value: V): V? {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        val writingData = HashMap(internalMap)
        // Same early exit as remove: an absent key leaves the snapshot untouched and returns null.
        if (!writingData.containsKey(key)) {
            writingFlag.set(false)
            return null
        }
        val oldValue = writingData.replace(key, value)
        internalMap = writingData
        writingFlag.set(false)
        return oldValue
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun remove(key: K, value: V): Boolean {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        val writingData = HashMap(internalMap)
        val result = writingData.remove(key, value)
        internalMap = writingData
        writingFlag.set(false)
        return result
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun compute(key: K, remappingFunction: BiFunction<in K, in V?, out V?>): V? {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        // The function may throw, so the flag is released in finally.
        try {
            val writingData = HashMap(internalMap)
            val result = writingData.compute(key, remappingFunction)
            internalMap = writingData
            return result
        } finally {
            writingFlag.set(false)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun merge(key: K, value: V & Any, remappingFunction: BiFunction<in V & Any, in V & Any, out V?>): V? {
        while (!writingFlag.compareAndSet(false, true)) {
            /* do nothing */
        }
        // As in compute, finally releases the flag even if remappingFunction throws. In that case
        // the copy is dropped and internalMap is left unchanged.
        try {
            val writingData = HashMap(internalMap)
            val result = writingData.merge(key, value, remappingFunction)
            internalMap = writingData
            return result
        } finally {
            writingFlag.set(false)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun getOrDefault(key: K, defaultValue: V): V {
        // This read, and the ones below, read one volatile snapshot, so they need no lock.
        return internalMap.getOrDefault(key, defaultValue)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun forEach(action: BiConsumer<in K, in V>) {
        internalMap.forEach(action)
    }

    override fun containsKey(key: K): Boolean {
        return internalMap.containsKey(key)
    }

    override fun containsValue(value: V): Boolean {
        return internalMap.containsValue(value)
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = internalMap.entries

    override fun get(key: K): V? {
        return internalMap[key]
    }

    override fun isEmpty(): Boolean {
        return internalMap.isEmpty()
    }

    override val keys: MutableSet<K>
        get() = internalMap.keys

    override val size: Int
        get() = internalMap.size

    override val values: MutableCollection<V>
        get() = internalMap.values
}
