/*
 * Writes a string entry under a key, meant for worker threads.
 */
package app.provider

import androidx.annotation.WorkerThread

interface CacheWriter {
    @WorkerThread
    fun write(key: String?, data: String?, persist: Boolean)
}
