/*
 * Binds a key to a directory path computed once from its provider, and runs the TriggerStrategy's
 * cleanup from two triggers: file-creation events in that directory and explicit onFetch calls.
 * Every action is launched on FileCacheService.ioDispatcher through SafeGlobalScope, so calls
 * return at once and the launched jobs have no guaranteed order. compact deletes through the
 * strategy, and onExit detaches the observer.
 */
package com.dalveren.luban.base.filecache.service

import android.os.FileObserver
import cache.CacheDirectory
import filecache2.TriggerStrategy
import com.dalveren.luban.base.filecache.strategy.TriggerType
import app.dispatch2.SafeGlobalScope
import kotlinx.coroutines.launch
import app.file.CacheFileObserver
import storage.PersistentValueProvider
import java.io.File

internal data class CacheDir(
    private val key: String,
    private val persist: Boolean,
    private val pathProvider: PersistentValueProvider,
    private val cleanStrategy: TriggerStrategy
) : CacheDirectory {
    /**
     * Computed once at construction; as a data class, equality still compares only the four
     * constructor values.
     */
    override val path: String = pathProvider.provide(key, persist)
    private var observer: CacheFileObserver? = null

    init {
        SafeGlobalScope.launch(FileCacheService.ioDispatcher) {
            try {
                initObserver()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs saveFile only when the strategy's type matches the trigger or is BOTH; for example, a
     * FETCH call against an OBSERVE strategy does nothing.
     */
    private fun clean(triggerType: TriggerType) {
        if (cleanStrategy.triggerType == TriggerType.BOTH ||
            cleanStrategy.triggerType == triggerType) {
            SafeGlobalScope.launch(FileCacheService.ioDispatcher) {
                cleanStrategy.saveFile(path, persist)
            }
        }
    }

    private suspend fun initObserver() {
        if (cleanStrategy.triggerType == TriggerType.OBSERVE ||
            cleanStrategy.triggerType == TriggerType.BOTH) {
            // Watches only CREATE events; each event launches a coroutine that calls clean, which
            // launches another.
            observer = CacheFileObserver(File(path), FileObserver.CREATE).addListener { _, _ ->
                SafeGlobalScope.launch(FileCacheService.ioDispatcher) {
                    clean(TriggerType.OBSERVE)
                }
            }
        }
    }

    /**
     * Unlike clean, this runs deleteFile whatever the trigger type is.
     */
    fun compact() {
        SafeGlobalScope.launch(FileCacheService.ioDispatcher) {
            cleanStrategy.deleteFile(path, persist)
        }
    }

    fun onExit() {
        SafeGlobalScope.launch(FileCacheService.ioDispatcher) {
            observer?.clearListeners()
            observer = null
        }
    }

    fun onFetch() {
        SafeGlobalScope.launch(FileCacheService.ioDispatcher) {
            clean(TriggerType.FETCH)
        }
    }

    /**
     * Builds a new File from the cached path on each call.
     */
    override fun toFile() = File(path)
}
