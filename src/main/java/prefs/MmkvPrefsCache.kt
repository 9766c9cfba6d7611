/*
 * Caches one MMKV-backed SharedPreferences per name, shared across threads.
 */
package prefs

import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

internal object MmkvPrefsCache {

    val prefsByName =
        ConcurrentHashMap<String, AtomicReference<SharedPreferences>>()

    fun getPreferences(prefName: String): SharedPreferences {
        prefsByName.putIfAbsent(prefName, AtomicReference())
        val ref = prefsByName[prefName]!!
        var prefs = ref.get()
        if (prefs == null) {
            // When threads race, each may open an instance, but compareAndSet keeps only the
            // first, and every caller then reads that stored one.
            ref.compareAndSet(null, MMKV.mmkvWithID(prefName, 2))
            prefs = ref.get()
        }
        return prefs!!
    }
}
