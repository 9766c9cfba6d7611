/*
 * Defines a string key-value store whose operations are annotated to run off the main thread.
 */
package storage2

import androidx.annotation.WorkerThread

interface KeyValueStore {
    @WorkerThread
    fun saveValue(key: String, data: String?, persist: Boolean)

    @WorkerThread
    fun removeValue(key: String)

    @WorkerThread
    fun loadValue(key: String): String?
}
