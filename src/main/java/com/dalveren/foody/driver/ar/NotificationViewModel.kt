/*
 * Loads notification content page by page into a list shown through NotificationAdapter. For each
 * page, it fetches up to 20 id entries after the recorded actionId cursor and then fetches their
 * content. It sorts the content newest first, drops entries flagged by Extension.shouldFilterOut,
 * hands the surviving ids to ActionRequireRepository, and then appends the content to
 * actionContents on the main thread and notifies the adapter. startLoading is the entry point, and
 * it keeps at most one fetchJob active at a time. Loading, empty and page count reach the UI as
 * LiveData, while item clicks mark an entry read and pass its url through the interceptors in
 * order.
 */
package com.dalveren.foody.driver.ar

import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.launch
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.ar.data.ActionRequireRepository
import com.dalveren.foody.driver.hybrid.interceptor.GooglePlayStoreUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.ShopeeUrlInterceptor
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.protocol.action.Errcode
import interceptor.UrlInterceptor
import deeplink.handler.DeepLinkUrlHandler
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logVerbose
import app.logging2.logWarning
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import appstate.AppContextHolder
import app.action.data.ActionContentEntity
import app.action.data.SimpleActionEntity

class NotificationViewModel : ViewModel() {

    companion object {
        const val TAG = "NotificationViewModel"
    }

    /**
     * Paging cursor passed to the repository, null before the first page. It is set only once a
     * page returns content, so if the content fetch fails the next attempt requests the same page
     * again.
     */
    private var actionId: Long? = null

    /**
     * Indexes match adapter positions (see getActionContent and markRead). Entries are only ever
     * appended, and only inside onFetchListSuccess on the main thread.
     */
    private val actionContents: ArrayList<ActionContentEntity> = arrayListOf()

    val actionContentCount: Int
        get() = actionContents.size

    private val mutableLoading = MutableLiveData(false)

    val loadingLiveData: LiveData<Boolean> get() = mutableLoading

    private val mutableEmpty = MutableLiveData(false)

    val emptyLiveData: LiveData<Boolean> get() = mutableEmpty

    /**
     * Cleared the first time a failure carries errCode -1, so later -1 failures skip that branch
     * in onFetchListFailure.
     */
    private var shouldRetryLogin = true

    /**
     * Kept so startLoading can refuse to start a second fetch while this one is still active.
     */
    private var fetchJob: Job? = null

    private val mutablePageCount = MutableLiveData<Int>()

    val pageCountLiveData: LiveData<Int> get() = mutablePageCount

    /**
     * Order matters: any() stops at the first interceptor whose intercept returns true, so later
     * ones never see that url.
     */
    private val mUrlInterceptor: List<UrlInterceptor> by lazy {
        listOf(
            ShopeeUrlInterceptor(),
            GooglePlayStoreUrlInterceptor(),
            DeepLinkUrlHandler(true)
        )
    }

    /**
     * Uses the LiveData value setter, so callers must be on the main thread; every call here is
     * made from main-thread code.
     */
    fun setLoadingAndEmpty(loading: Boolean, empty: Boolean) {
        mutableLoading.value = loading
        mutableEmpty.value = empty
    }

    /**
     * Every early return below has already reported to the adapter inside the helper that returned
     * the empty list, either as a failure or as no more data, so this block does not need to.
     */
    fun fetchNextActionContents(adapter: NotificationAdapter): Job =
        combinedScope.combined(LoginScope).launch(HandlerDispatchers.defaultDispatcher) {
            // 1) fetch next action ids from remote
            val actionRequireIds = fetchRemoteSimpleActionList(adapter)
            if (actionRequireIds.isEmpty()) {
                logVerbose(TAG) { "fetchNextActionContents() >>> fetch empty action id list" }
                return@launch
            }

            // 2) fetch ActionContentEntity list with ids
            val remoteActionContents = fetchActionContentList(adapter, actionRequireIds)
                // newest first
                .sortedByDescending { it.createTime }

            if (remoteActionContents.isEmpty()) {
                logVerbose(TAG) { "fetchNextActionContents() >>> fetch empty action content list" }
                return@launch
            }

            // Record last action id
            actionId = actionRequireIds.lastOrNull()?.actionId

            // 3) filter available ActionContentEntity list
            val retainActionRequireIds = actionRequireIds.toMutableList()
            val availableActionList = filterActionContentList(remoteActionContents, retainActionRequireIds)

            // 4) remove invalid SimpleActionEntity
            retainActionRequireIds.removeAll { sa -> availableActionList.none { it.actionId == sa.actionId } }

            // 5) hand the retained ids to the repository
            ActionRequireRepository.onIdListReceived(retainActionRequireIds)

            // Adapter notifications and LiveData writes both need the main thread.
            withContext(HandlerDispatchers.mainDispatcher) {
                // A page whose contents were all filtered out keeps paging loadable, since the
                // cursor has moved on.
                if (availableActionList.isEmpty()) {
                    // Empty is shown only if nothing was loaded on earlier pages either.
                    setLoadingAndEmpty(loading = false, actionContents.isEmpty())
                    adapter.onLoadFinish(false)
                } else onFetchListSuccess(
                    adapter,
                    availableActionList
                )
            }
        }

    /**
     * Returns only entries that pass Extension.isValidActionId. An empty result means the caller
     * stops, and the adapter has already been told why.
     */
    private suspend fun fetchRemoteSimpleActionList(adapter: NotificationAdapter): List<SimpleActionEntity> {
        logWarning(TAG) { "fetchRemoteSimpleActionList() >>> from action.id[$actionId]" }

        val fetchSimpleActionResult = withContext(HandlerDispatchers.apiDispatcher) {
            ActionRequireRepository.fetchActionRequireIdList(20, actionId)
        }.also {
            // Tracked only when the request succeeds.
            if (it.isSuccess) Boussole.track(80600005, targetType = "ar_sa_req_success")
        }

        if (fetchSimpleActionResult.isFailure) {
            logVerbose(TAG) { "fetchRemoteSimpleActionList() >>> fail to req by Http or CMDfrom action.id[$actionId]" }
            val e = fetchSimpleActionResult.exceptionOrNull()
            withContext(HandlerDispatchers.mainDispatcher) { onFetchListFailure(adapter, e) }
            return emptyList()
        }

        // A success carrying null is treated as an empty list and ends up in the no-more path
        // below.
        val actionRequireIds = fetchSimpleActionResult.getOrNull() ?: emptyList()
        val availableIds = actionRequireIds.filter { Extension.isValidActionId(it.actionId) }

        logWarning(TAG) { "fetchRemoteSimpleActionList() >>> valid ids[${availableIds.size}]" }
        // Reached both when the server returns no ids and when every id fails validation; either
        // way load-more is disabled.
        if (availableIds.isEmpty()) withContext(HandlerDispatchers.mainDispatcher) { onFetchListNoMore(adapter) }
        return availableIds
    }

    private suspend fun fetchActionContentList(
        adapter: NotificationAdapter,
        actionRequireIds: List<SimpleActionEntity>
    ): List<ActionContentEntity> {
        // Runs on the caller's dispatcher, and runCatching turns any exception thrown by the
        // repository into a failed Result.
        val fetchActionContentResult = runCatching {
            ActionRequireRepository.fetchActionContentList(actionRequireIds)
        }

        if (fetchActionContentResult.isFailure) {
            logVerbose(TAG) { "fetchActionContentList() >>> req failed" }
            val e = fetchActionContentResult.exceptionOrNull()
            withContext(HandlerDispatchers.mainDispatcher) { onFetchListFailure(adapter, e) }
            return emptyList()
        }

        val contentList = fetchActionContentResult.getOrNull() ?: emptyList()
        // Empty content is reported as a NOTFOUND failure rather than as no more data, so the
        // adapter gets onLoadFinish(true), the same as other failures.
        if (contentList.isEmpty()) {
            logVerbose(TAG) { "fetchActionContentList() >>> fetch empty action content list" }
            withContext(HandlerDispatchers.mainDispatcher) {
                onFetchListFailure(
                    adapter, ActionRequireRepository.ActionRequireException(
                        Errcode.NOTFOUND.value,
                        "fail to fetch ActionContent"
                    )
                )
            }
            return emptyList()
        }

        logWarning(TAG) { "fetchActionContentList() >>> action content list size[${contentList.size}]" }
        return contentList
    }

    /**
     * Keeps the input order minus filtered entries and, as a side effect, removes each filtered
     * entry's id from actionRequireIds.
     */
    private fun filterActionContentList(
        acList: List<ActionContentEntity>,
        actionRequireIds: MutableList<SimpleActionEntity>
    ): List<ActionContentEntity> {
        val availableList = arrayListOf<ActionContentEntity>()
        acList.forEach { actionContent ->
            if (Extension.shouldFilterOut(actionContent)) {
                logVerbose(TAG) {
                    "filterActionContentList() >>> msg[${actionContent.actionId}] removed for some reason:" +
                        "\ncate:${actionContent.actionCate}" +
                        "\neldanor:${actionContent.eldanor}" +
                        "\nredirect:${actionContent.actionRedirectUrl}"
                }

                // Record id for invalid content to clear after
                removeActionContent(actionContent.actionId, actionRequireIds)
                // Acts like continue: skips to the next element without adding this one.
                return@forEach
            }

            availableList.add(actionContent)
        }
        return availableList
    }

    @MainThread
    private fun onFetchListSuccess(adapter: NotificationAdapter, acList: List<ActionContentEntity>) {
        // Only called with a non-empty acList, so empty is always false here.
        setLoadingAndEmpty(loading = false, actionContents.isEmpty() && acList.isEmpty())
        // The size before appending picks the notify call. The first page uses a full refresh;
        // later pages insert a range, for example 20 shown plus 15 new gives
        // notifyItemRangeInserted(20, 15).
        val preEndPos = actionContents.size
        actionContents.addAll(acList)
        if (preEndPos <= 0) adapter.notifyDataSetChanged() else adapter.notifyItemRangeInserted(
            preEndPos,
            acList.size
        )
        adapter.onLoadFinish(false)
        // Counts successful pages only; the value starts unset, so the first success sets it to 1.
        mutablePageCount.value = (mutablePageCount.value ?: 0) + 1
    }

    @MainThread
    private fun onFetchListNoMore(adapter: NotificationAdapter) {
        // Called when a request yields no usable ids.
        logWarning(TAG) { "onFetchListNoMore() >>> ac.size[${actionContents.size}] no more id fetched" }
        // Toast appears in debug builds only.
        if (AppContextHolder.isDebug) ToastUtil.showToast(
            AppContextHolder.context,
            "Only show when debug: no more data",
            5000
        )
        setLoadingAndEmpty(loading = false, actionContents.isEmpty())
        adapter.disableLoadMore()
    }

    @MainThread
    private fun onFetchListFailure(adapter: NotificationAdapter, e: Throwable?) {
        logInfo(TAG) { "onFetchListFailure() >>> ac.size[${actionContents.size}] fetch failure for some reason:$e" }
        if (AppContextHolder.isDebug) ToastUtil.showToast(
            AppContextHolder.context,
            "Only show when debug:fetch failure for some reason:$e",
            5000
        ) else ToastUtil.showResToast(AppContextHolder.context, R.string.network_error, 3000)

        // Latch: once cleared, later -1 errors skip this block.
        if (shouldRetryLogin && e is ActionRequireRepository.ActionRequireException && -1 == e.errCode) {
            shouldRetryLogin = false

            logVerbose(TAG) { "onFetchListFailure() >>> may caused by CliKey expired, retry with send tob token login" }
        }

        setLoadingAndEmpty(loading = false, actionContents.isEmpty())
        adapter.onLoadFinish(true)
    }

    /**
     * Removes only the first entry with a matching id and does nothing if none matches.
     */
    private fun removeActionContent(actionId: Long, actionRequireIds: MutableList<SimpleActionEntity>) {
        actionRequireIds.find { it.actionId == actionId }?.also {
            actionRequireIds.remove(it)
        }
    }

    @MainThread
    fun startLoading(adapter: NotificationAdapter) {
        // LOADABLE and ERROR start a fetch, LOADING and LOAD_DISABLE only log, and any other state
        // is ignored.
        when (adapter.state) {
            NotificationAdapter.State.LOADABLE,
            NotificationAdapter.State.ERROR -> {
                logDebug(TAG) { "startLoading() >>> LOADABLE/LOAD_ERROR, ac.size[${actionContents.size}]" }
                // Prevents duplicate concurrent fetches, for example from repeated load-more
                // clicks.
                if (fetchJob?.isActive == true) return
                // The loading flag is true only while nothing is shown yet; later pages rely on
                // adapter.showLoading instead.
                setLoadingAndEmpty(loading = actionContents.isEmpty(), empty = false)
                adapter.showLoading()
                fetchJob = fetchNextActionContents(adapter)
            }
            NotificationAdapter.State.LOADING -> {
                logDebug(TAG) { "startLoading() >>> LOADING, do nothing except wait, ac.size[${actionContents.size}]" }
            }
            NotificationAdapter.State.LOAD_DISABLE -> {
                logDebug(TAG) { "startLoading() >>> LOAD_DISABLE, do nothing except wait, ac.size[${actionContents.size}]" }
            }
            else -> {}
        }
    }

    /**
     * Returns null for any position outside the loaded list.
     */
    fun getActionContent(position: Int): ActionContentEntity? = actionContents.getOrNull(position)

    /**
     * Same gating as startLoading, so a click during an active fetch has no effect.
     */
    fun onLoadMoreClick(adapter: NotificationAdapter) {
        logWarning(TAG) { "onLoadMoreClick() >>> " }
        startLoading(adapter)
    }

    fun onItemClick(adapter: NotificationAdapter, ac: ActionContentEntity, position: Int, itemView: View) {
        // Entries with invalid ids are ignored completely, including marking them read.
        if (!Extension.isValidActionId(ac.actionId)) return

        markRead(adapter, ac, position)

        logWarning(TAG) { "onItemClick() >>> redirect url:${ac.actionRedirectUrl}\napp url:${ac.eldanor}" }

        val url = Extension.getActionUrl(ac)
        if (url.isBlank()) {
            logVerbose(TAG) { "onItemClick() >>> url is empty" }
            if (AppContextHolder.isDebug) ToastUtil.showToast(
                AppContextHolder.context,
                "Only show in debug: url is empty",
                5000
            )
            return
        }

        // Once any interceptor accepts the url, handling stops.
        if (mUrlInterceptor.any { it.intercept(AppContextHolder.context, url) }) return

        // No interceptor accepted the url; only debug builds give feedback.
        if (AppContextHolder.isDebug) {
            logVerbose(TAG) { "Invalid notification url: $url" }
            ToastUtil.showToast(AppContextHolder.context, "Only show in debug: invalid url", 5000)
        }
    }

    /**
     * The partial rebind payload is sent only for an in-range position, but the server mark-read
     * call is launched regardless and its result is not awaited.
     */
    fun markRead(adapter: NotificationAdapter, ac: ActionContentEntity, position: Int) {
        val actionId = ac.actionId
        if (position in 0 until actionContents.size) {
            adapter.notifyItemChanged(position, "payload_update_unread")
        }
        combinedScope.combined(LoginScope).launch(HandlerDispatchers.defaultDispatcher) {
            ActionRequireRepository.markActionRead(actionId.toString())
        }
    }
}
