/*
 * Keeps the benefit orders list for one status tab and category filter, fetched ten at a time.
 * refresh clears the list and cursor, cancels any running fetch and loads the first page. loadMore
 * appends the next page only when the last reply said more data follows and no fetch is running.
 * Both run fetchPage on the API dispatcher, and applyOrderPage then appends the rows and stores
 * the next cursor. The cursor is not tied to a tab or category, so loadMore must get the same ones
 * refresh got.
 */
package com.dalveren.foody.driver.benefit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import benefit.BenefitOrdersData
import benefit.BenefitOrdersResponse
import benefit.EntityBenefitOrder
import com.dalveren.foody.driver.benefit.business.BenefitRepo
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus
import com.dalveren.foody.driver.id.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Orders list with cursor-based pagination.
 */
class BenefitOrdersViewModel : ViewModel() {

    companion object {
        private const val TAG = "BenefitOrdersViewModel"
    }

    /**
     * Empty before the first page; it is sent as lastId and replaced only when a reply says more
     * data follows.
     */
    private var nextCursor = ""
    private val mutableHasMore = MutableLiveData(false)
    val hasMore: LiveData<Boolean> = mutableHasMore

    private val mutableOrders = MutableLiveData<List<EntityBenefitOrder>>(arrayListOf())
    val orders: LiveData<List<EntityBenefitOrder>> = mutableOrders

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    private var fetchJob: Job? = null

    fun refresh(enumStatus: EnumOrderTabStatus, enumCategory: EnumOrderCategory) {
        mutableLoading.postValue(true)
        // 清空现有列表
        resetList()
        // 加载列表
        val status = mapStatus(enumStatus)
        val category = mapCategory(enumCategory)

        // Cancelling the old fetch keeps a page for the previous tab from being appended to the
        // cleared list.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            fetchPage(status, category)
            // This line is not reached if the job is cancelled; the job that replaced it posts
            // false.
            mutableLoading.postValue(false)
        }
    }

    fun loadMore(
        enumStatus: EnumOrderTabStatus,
        enumCategory: EnumOrderCategory,
    ) {

        if (mutableHasMore.value != true) {
            LogManager.logVerbose(TAG) {
                "load more failed because there is no more data."
            }
            return
        }
        // A running fetch, whether a refresh or a load more, still uses the current cursor, so a
        // second fetch would request the same page.
        if (fetchJob?.isActive == true) return
        mutableLoading.postValue(true)
        val status = mapStatus(enumStatus)
        val category = mapCategory(enumCategory)

        fetchJob = viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            fetchPage(status, category)
            mutableLoading.postValue(false)
        }
    }

    private suspend fun fetchPage(status: String, category: String?) {

        val result = BenefitRepo.requestOrders2(
            orderShowStatus = status,
            lastId = nextCursor,
            pageSize = 10,
            categories = category
        )
        // Stops here if refresh cancelled this job during the request, so the stale reply neither
        // appends rows nor moves the cursor.
        currentCoroutineContext().ensureActive()

        result.onFailure {
            // Errors only post a message. The list, cursor and hasMore stay as they were, so a
            // later loadMore retries the same page.
            showNetworkError()
        }.onSuccess {
            if (it == null) {
                showNetworkError()
            } else {
                LogManager.logDebug("BenefitOrdersViewModel") { "fetchAccount() >>> rsp:$it" }
                when (it.code) {
                    0 -> applyOrderPage(it.data)
                    else -> showNetworkError()
                }
            }
        }
    }

    private fun applyOrderPage(data: BenefitOrdersData?) {

        val newList = ArrayList<EntityBenefitOrder>()
        // Copies the rows already shown into a new list, so observers get a new list object rather
        // than a changed one.
        mutableOrders.value?.let {
            newList.addAll(it)
        }
        data?.list?.let {
            newList.addAll(it)
        }

        val hasMore = hasMoreData(data)
        // With hasMore false the cursor is left as it is, and loadMore refuses until the next
        // refresh.
        if (hasMore) {
            nextCursor = data?.nextId ?: ""
        }
        mutableOrders.postValue(newList)
        mutableHasMore.postValue(hasMore)
    }

    /**
     * Both checks must pass: hasMore 1 with a null or empty nextId counts as no more data.
     */
    private fun hasMoreData(data: BenefitOrdersData?) =
        data?.hasMore == 1 && !data.nextId.isNullOrEmpty()

    // ------------------------------------Config-----------------------------------------------

    private fun resetList() {
        nextCursor = ""
        mutableHasMore.postValue(false)
        // set at once (refresh runs on the main thread): the page fetched next appends to the list it reads
        mutableOrders.value = emptyList()
    }

    /**
     * Maps each tab to the status code string that the request sends.
     */
    private fun mapStatus(enumStatus: EnumOrderTabStatus) = when (enumStatus) {
        EnumOrderTabStatus.TO_RECEIVE -> "22"
        EnumOrderTabStatus.COMPLETED -> "33"
        EnumOrderTabStatus.CANCELLED -> "44"
        EnumOrderTabStatus.REFUND -> "55"
    }

    private fun mapCategory(enumStatus: EnumOrderCategory) = when (enumStatus) {
        // All categories passes null as the categories argument.
        EnumOrderCategory.ALL_CATEGORIES -> null
        EnumOrderCategory.DATA_PLAN -> "10101"
        EnumOrderCategory.PHONE_CREDIT -> "10102"
    }

    private fun showNetworkError() {
        mutableErrorMessage.postValue(AppContextHolder.getContext().getString(R.string.network_error))
    }
}
