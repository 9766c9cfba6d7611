/*
 * Pages through a remote search endpoint and publishes the accumulated results, plus whether more
 * pages remain, as LiveData. refresh clears the state on the main dispatcher and fetches page 1
 * for a keyword on the API dispatcher. loadMore fetches the next page for the stored keyword.
 * fetchNextPage posts the request and hands the parsed response to onLoadSucceeded or onLoadFailed
 * on the main dispatcher. An AtomicBoolean keeps a second fetch from starting while one is in
 * flight.
 */
package com.dalveren.foody.driver.test.pfbsearch

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import appstate.AppContextHolder
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.widgets.ToastUtil
import app.pfb.entity.EntityPFBData
import app.pfb.entity.EntityPFBItem
import app.pfb.entity.EntityPFBResp
import com.google.gson.JsonArray as EventList
import com.google.gson.JsonObject
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import com.dalveren.apm.base.gson.GsonProvider
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class PFBSearchDataSource {

    companion object {
        private const val TAG = "PFBSearchDataSource"

        val SEARCH_URL: String =
            "https://api.example/openapi/pfb/-/action/search?env=${GlobalConfig.instance.normalizedEnv}"
    }

    /**
     * Running total of items received since the last reset; computeHasMore compares it with the
     * server's totalCount.
     */
    private var loadedCount = 0
    /**
     * One-based page to request next; it advances only when a response leaves items still
     * unloaded.
     */
    private var pageNum = 1
    private var loading = AtomicBoolean(false)
    private var currentKeyword = ""

    private val hasMoreMutable = MutableLiveData(false)
    val hasMore: LiveData<Boolean> = hasMoreMutable
    private val itemsMutable = MutableLiveData<List<EntityPFBItem>>(ArrayList())
    val items: LiveData<List<EntityPFBItem>> = itemsMutable

    suspend fun loadMore() {
        // The flag set here is cleared by onLoadSucceeded, onLoadFailed, the IOException
        // handler or a missing network service; another load cannot start until one of them runs.
        if (!loading.compareAndSet(false, true)) {
            LogManager.logVerbose(TAG) { "load more failed because it's loading data now." }
            return
        }
        // hasMore starts false and is set false by reset, so loadMore does nothing until a refresh
        // reports a totalCount larger than what has been loaded.
        if (hasMoreMutable.value != true) {
            LogManager.logVerbose(TAG) { "load more failed because there is no more data." }
            loading.set(false)
            return
        }
        fetchNextPage(currentKeyword)
    }

    private suspend fun fetchNextPage(keyword: String = "") {
        val networkService =
            SpearServiceLoader.getService(INetworkService::class.java)
        if (networkService == null) {
            loading.set(false)
            return
        }

        val params = JsonObject()
        // Fifteen items per page, so pageNum and the server's offsets only agree while this stays
        // fixed.
        params.addProperty("page_size", 15)
        params.addProperty("page_num", pageNum)
        params.addProperty("keyword", keyword)
        params.add("status", EventList().apply {
            add(1)
            add(2)
        })

        val resp = networkService.doPost(SEARCH_URL, params)
        // A null response is treated like an unparseable body: a toast is shown and the flag is
        // cleared.
        if (resp == null) {
            withContext(HandlerDispatchers.mainDispatcher) {
                onLoadFailed()
            }
            return
        }

        try {
            val json = resp.body?.string()
            val respObj = GsonProvider.def().safelyFromJson(json, EntityPFBResp::class.java)
            withContext(HandlerDispatchers.mainDispatcher) {
                if (respObj?.data != null) {
                    onLoadSucceeded(respObj.data)
                } else {
                    onLoadFailed()
                }
            }
        } catch (e: IOException) {
            // Reading the body failed, so the flag is cleared with no toast and the current items
            // are left as they were.
            LogManager.logWarning(TAG) { "fetchNextPage >>> $e" }
            loading.set(false)
        }
    }

    @MainThread
    private fun onLoadSucceeded(data: EntityPFBData) {
        val newItems = mergeItems(data)
        val newHasMore = computeHasMore(data)
        // With totalCount 40 and pages of 15, 15 and 10, loadedCount goes 15, 30, 40. pageNum goes
        // to 2 and then 3, and hasMore becomes false after the third page.
        if (newHasMore) {
            pageNum++
        }
        itemsMutable.value = newItems
        hasMoreMutable.value = newHasMore
        loading.set(false)
    }

    @MainThread
    private fun onLoadFailed() {
        ToastUtil.instance.showToast(AppContextHolder.context, "get pfbs failed.", 1)
        loading.set(false)
    }

    @MainThread
    fun computeHasMore(data: EntityPFBData): Boolean {
        // A null pfbs list adds zero, so hasMore stays true and pageNum still advances while
        // totalCount exceeds loadedCount.
        loadedCount += data.pfbs?.size ?: 0
        return loadedCount < data.totalCount
    }

    @MainThread
    fun mergeItems(data: EntityPFBData): MutableList<EntityPFBItem> {
        // Builds a new list instead of changing the current value, so observers receive a fresh
        // instance; duplicates are not filtered.
        val items = mutableListOf<EntityPFBItem>()
        val current = itemsMutable.value
        if (current != null) {
            items.addAll(current)
        }
        data.pfbs?.let {
            items.addAll(it)
        }
        return items
    }

    suspend fun refresh(keyword: String) {
        if (!loading.compareAndSet(false, true)) {
            LogManager.logVerbose(TAG) { "refresh failed because it's loading data now." }
            return
        }
        // Stored before the fetch so that later loadMore calls page through the same keyword.
        currentKeyword = keyword
        // reset sets LiveData values and runs on the main dispatcher; the fetch is then moved to
        // the API dispatcher. The flag taken above stays held throughout.
        withContext(HandlerDispatchers.mainDispatcher) {
            reset()
            withContext(HandlerDispatchers.apiDispatcher) {
                fetchNextPage(keyword)
            }
        }
    }

    @MainThread
    private fun reset() {
        loadedCount = 0
        pageNum = 1
        hasMoreMutable.value = false
        itemsMutable.value = emptyList()
    }
}
