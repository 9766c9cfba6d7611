/*
 * Persists string values as files in a private app directory, one file per module and key, guarded
 * by a read-write lock so reads can overlap but writes are exclusive. Both operations return
 * quietly when no application context is available.
 */
package dns.storage

import android.content.Context
import android.text.TextUtils
import com.dalveren.httpdns.HttpDNS
import logging.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.locks.ReentrantReadWriteLock

class DataFileStore : DataStore {
    private val lock = ReentrantReadWriteLock()
    
    @Suppress("SpellCheckingInspection")
    override fun read(module: String, dataKey: String): String? {
        // Module and key are joined with an underscore, so module "dns" and key "hosts" map to the
        // file dns_hosts.
        val key = "$module" + "_" + dataKey
        val ctx = HttpDNS.getInstance().context ?: return null
        var inputStream: FileInputStream? = null
        var result: String? = null
        lock.readLock().lock()
        try {
            val file = File(ctx.getDir("httpdns", Context.MODE_PRIVATE), key)
            if (file.exists()) {
                inputStream = file.inputStream()
                // Reads the whole file in one call, sized by available(); any I/O error leaves the
                // result null.
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                result = String(buffer)
            }
        } catch (e: Exception) {
        } finally {
            lock.readLock().unlock()
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
        return result
    }
    
    @Suppress("SpellCheckingInspection")
    override fun write(module: String, dataKey: String, value: String?) {
        val key = "$module" + "_" + dataKey
        // Null or empty values are never written, so an existing file keeps its previous content.
        if (TextUtils.isEmpty(value)) return
        
        HttpDNS.getInstance().context?.let {
            lock.writeLock().lock()
            var outputStream: FileOutputStream? = null
            try {
                val file = File(it.getDir("httpdns", Context.MODE_PRIVATE), key)
                // FileOutputStream truncates the file, so each write replaces the stored value
                // rather than appending to it.
                outputStream = FileOutputStream(file)
                outputStream.write(value?.toByteArray())
            } catch (e: Exception) {
                Logger2.error("FileUtils", "save cache:" + e.getLocalizedMessage())
            } finally {
                lock.writeLock().unlock()
                try {
                    outputStream?.close()
                } catch (e: Exception) {
                }
            }
        }
    }
    
}
