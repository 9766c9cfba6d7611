/*
 * Hands out one cached SharedPreferences per file name. On API 26 and above it uses the platform
 * implementation; below that it creates a SafelySp backed by an XML file under the app data
 * directory. Concurrent callers share one AtomicReference per name, so they all get the same
 * instance.
 */
package com.dalveren.foody.common.framework.sp

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import appstate.AppContextHolder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

internal object SafelySpManager {

    /**
     * Each key maps to a reference that holds the first SharedPreferences stored for that name. A
     * later call with a different mode still receives that cached instance.
     */
    private val mCache = ConcurrentHashMap<String, AtomicReference<SharedPreferences?>>()

    private const val SP_DIR = "shared_prefs"

    private const val TAG = "SafelySpManager"

    private fun createSp(fileName: String, mode: Int): SharedPreferences {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AppContextHolder.context.getSharedPreferences(fileName, mode)
        }
        // Below version 26 the file is placed under the data dir, which from version 24 on comes from getDataDir(context)
        val dataDirFile = getDataDir(AppContextHolder.context)
        val dir = File(dataDirFile, SP_DIR)
        if (!dir.exists()) {
            // Make this dir first if it does not exist
            dir.mkdirs()
        }
        // For example, the name "settings" maps to <data dir>/shared_prefs/settings.xml.
        val file = File(dir, "$fileName.xml")
        return SafelySp(file, mode)
    }

    private fun getDataDir(context: Context): File? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getDataDirAbove24(context)
        } else context.filesDir.parentFile
    }

    @JvmStatic
    @JvmOverloads
    fun getSafelySp(fileName: String?, mode: Int = Context.MODE_PRIVATE): SharedPreferences? {
        // A null name returns null without touching the cache.
        if (fileName == null) {
            return null
        } else {
            // putIfAbsent followed by a get makes every thread work on the same reference for a
            // given name.
            mCache.putIfAbsent(fileName, AtomicReference())
            val ref = mCache[fileName]
            var sp = ref!!.get()
            if (sp == null) {
                // If two threads race here, both may call createSp, but only the first
                // compareAndSet stores its result. Both threads then return that stored instance
                // through ref.get().
                ref.compareAndSet(null, createSp(fileName, mode))
                sp = ref.get()
            }
            return sp
        }
    }


    @TargetApi(Build.VERSION_CODES.N)
    private fun getDataDirAbove24(context: Context): File? {
        return context.dataDir
    }
}
