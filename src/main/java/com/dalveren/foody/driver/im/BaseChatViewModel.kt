/*
 * Drives one chat screen. It resolves a conversation id from an order and chat target, or reuses
 * one already set, then loads conversation info. It pulls message ids from the server and has the
 * repo resolve the new ones into the local db. Stored messages reach the screen through a db flow
 * sized by the chat cursor's pending count. Chat state is set from conversation info, the db
 * status, pull errors, send errors and server notices; an observer on it registers the send
 * callback and marks the conversation read on each state other than DELETED. Work runs on the io
 * or bg dispatcher and returns to main through switchToMainThread for setValue, while background
 * code uses postValue. Registrations made in init are undone in onCleared.
 */
package com.dalveren.foody.driver.im

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result3.Result2
import app.threading.HandlerDispatchers
import chat.ChatLogger
import chat2.ChatRequest
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.im.business.ChatCursor
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.foody.driver.im.business.ConversationIdAdapter
import com.dalveren.foody.driver.im.business.conditiontask.ConditionServices
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.foody.driver.im.business.network.coreserver.processors.noti.ChatDeletedNotiProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.noti.ChatReadOnlyOptNotiProcessor
import com.dalveren.foody.driver.im.business.network.error.ServerException
import com.dalveren.foody.driver.im.message.ChatMessageParser
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.action.ResponseCommon
import app.chat.store.ChatMessageEntity
import app.eventbus.RequestCallback
import app.wire.callback.MessageCallback
import com.squareup.wire.Message
import im.message.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.first

open class BaseChatViewModel : ViewModel(), LifecycleObserver {
    /**
     * Footer state for paging: LOAD_MORE while a page is requested, FINISH_LOAD when it ends,
     * NO_MORE when the cursor or the local row count says nothing older is left.
     */
    enum class ViewState {
        NO_MORE,
        LOAD_MORE,
        FINISH_LOAD
    }

    /**
     * READ_ONLY is also the placeholder initConversation sets before the conversation info
     * arrives; READY follows only when the db status allows it.
     */
    enum class ChatState {
        READ_ONLY,
        READY,
        ENDED,
        DELETED,
        INIT_FAILED
    }

    /**
     * Compared with the bizId of deleted and read-only notices and of pushed messages, and used to
     * format the conversation key.
     */
    var bizId = 0
    /**
     * Set by loadMore or MsgPager.setLoadState(1); the next list onDbMsgListLoaded receives clears
     * it and sets FINISH_LOAD once.
     */
    private var loadingMore = false
    /**
     * Collector of the current db flow; readLocalDbMsg cancels it and starts a new one each time
     * the flow is reopened at a larger size.
     */
    private var dbFlowJob: Job? = null
    // -1 until the first read starts the db flow, which then shows the messages a pull stores
    private var dbFlowSize = -1

    /**
     * Each db emission replaces the whole list rather than appending to it.
     */
    private val _msgList = MutableLiveData<List<ChatMessage>>()
    val msgList: LiveData<List<ChatMessage>> = _msgList
    private val _viewState = MutableLiveData<ViewState>()
    val viewStateLive: LiveData<ViewState> = _viewState
    /**
     * A single arrived message, set by onNewMessage apart from the list, so the screen can react
     * to one arrival.
     */
    private val _newMsg = MutableLiveData<ChatMessage>()
    val newMsgLive: LiveData<ChatMessage> = _newMsg
    private val _chatState = MutableLiveData<ChatState>()
    val chatStateLive: LiveData<ChatState> = _chatState
    private val _exception = MutableLiveData<Exception>()
    val exceptionLive: LiveData<Exception> = _exception

    /**
     * getConversationInfo sets this on main before it returns, which is why initConversation can
     * read it on the next line from io.
     */
    val convInfoLive = MutableLiveData<Result2<ConvInfo>>()

    // The same live data under the names the conversation loaders and tasks write them by.
    val chatStateLiveData: MutableLiveData<ChatState> get() = _chatState
    val errorLiveData: MutableLiveData<Exception> get() = _exception
    val viewState: MutableLiveData<ViewState> get() = _viewState
    val convInfoLiveData: MutableLiveData<Result2<ConvInfo>> get() = convInfoLive

    /**
     * -1 until resolved. openConversation reuses it when positive, and pulls, db reads, notices
     * and markRead all use whatever value it has.
     */
    var conversationId: Long = -1L
    /**
     * Empty until initOrder sets it or conversation info supplies one; an info order id of null or
     * "0" leaves it unchanged.
     */
    var orderId = ""
    /**
     * Kept as a string and parsed with safelyToLong where a number is needed. getConversionId
     * stops silently when it does not parse, while the other lookups use 0 instead.
     */
    var chatTargetUid = ""
    /**
     * Shared paging state: pendingCount is how many of the newest rows the db flow reads, the
     * cursor message id is where an older pull starts, and request ids are registered per pull.
     */
    private val chatCursor = ChatCursor()

    /**
     * The message list's paging: the current page is how many of the newest messages the list
     * shows; load state 1 marks a page as loading, and the next list loaded from the db ends it
     * with FINISH_LOAD, as a load-more does.
     */
    inner class MsgPager {
        // Only 1 starts a page load; any other value clears the flag, so the next db list sets no
        // FINISH_LOAD.
        fun setLoadState(state: Int) {
            loadingMore = state == 1
        }

        // The counter loadMore raises by 20 and readLocalDbMsg reads as its query size.
        fun currentPageRef(): AtomicInteger = chatCursor.pendingCount
    }

    val msgPager = MsgPager()
    /**
     * Kept as one instance, so addConditionListener and removeConditionListener refer to the same
     * object.
     */
    private val sendMsgCallback = SendMsgCallback()

    /**
     * Assumes every push delivered here is a ChatMsg. It does no conversation check itself; the
     * repo handles the message on io.
     */
    private val messageListener = object : MessageCallback {
        override fun onMessage(data: Message<*, *>) {
            processNewArrivedMsg(data as ChatMsg)
        }
    }

    /**
     * Registered with observeForever, so it runs on every state change whether or not a screen is
     * showing, including a repeat of the same state. It is removed in onCleared.
     */
    private val stateObserver = Observer<ChatState> { state ->
        if (state != ChatState.DELETED) {
            addConditionListener()
            // 切换到非删除态时，标记消息已读
            markConversationRead()
        }
    }

    /**
     * Starts true. When this object is added as a lifecycle observer, ON_STOP clears it and
     * ON_RESUME sets it. Failure paths add the send callback only when this is false or the
     * network is down.
     */
    private var ownerVisible = false

    /**
     * observeForever must be called on the main thread, so this view model has to be created on
     * main. The singletons registered here outlive it, and onCleared removes each one.
     */
    init {
        ChatRepo.instance.registerPushCallback(messageListener)
        chatStateLive.observeForever(stateObserver)
        ChatReadOnlyOptNotiProcessor.instance.register(::onReadOnlyStateChange)
        ChatDeletedNotiProcessor.instance.register(::onConversationDeleted)

        ownerVisible = true
    }

    /**
     * The fields are stored before getConversionId reads them on io.
     */
    fun initOrder(bizId: Int, orderId: String, chatTargetUid: String) {
        this.bizId = bizId
        this.orderId = orderId
        this.chatTargetUid = chatTargetUid
        getConversionId()
    }

    /**
     * Opens the conversation the chat data names: its id when known, else the one the order and
     * chat target resolve to. serviceType is the chat's type, which the id lookup does not need.
     */
    fun fetchConversation(actionType: Int, serviceType: Int, bizId: Int) {
        // A chat target uid that does not parse as a number is looked up as 0.
        openConversation(bizId) {
            ConversationIdAdapter.instance.getConversionId(orderId, chatTargetUid.safelyToLong() ?: 0L, bizId)
        }
    }

    /** As fetchConversation for a chat with a buyer, whose conversation (bizId 6) is keyed by the buyer. */
    fun fetchConversationByBuyer(buyerId: Long, actionType: Int) {
        // actionType serves as the bizId, both for the id lookup and for initConversation.
        openConversation(actionType) {
            ConversationIdAdapter.instance.getConversionId(orderId, buyerId, actionType)
        }
    }

    /**
     * With a known id, it calls initConversation directly on the calling thread, which must be
     * main. Otherwise it resolves on io and continues on main. On failure, INIT_FAILED is set
     * before the exception, so state observers see it first. Any result other than Success is
     * taken as a Failure.
     */
    private fun openConversation(bizId: Int, resolve: suspend () -> Result2<Long>) {
        if (conversationId > 0L) {
            initConversation(conversationId, bizId)
            return
        }
        launchIo {
            val ret = resolve()
            switchToMainThread {
                if (ret is Result2.Success) {
                    initConversation(ret.data, bizId)
                } else {
                    _chatState.value = ChatState.INIT_FAILED
                    _exception.value = (ret as Result2.Failure).exception
                }
            }
        }
    }

    /** The order-id step of opening a conversation (chats with a buyer, bizId 6, have no order). */
    suspend fun prepareConversation(conversationId: Long, bizId: Int) {
        // The strict lookup's result is kept only if its conversation id equals the current
        // conversationId, so that id has to be set before this runs.
        tryResolveOrderIdByConversationId(conversationId, bizId)
    }

    /**
     * Suspends until initConversation returns on main. That happens once its io work is launched,
     * not once that work finishes.
     */
    suspend fun initConversationData(conversationId: Long, bizId: Int) {
        switchToMainThread { initConversation(conversationId, bizId) }
    }

    @MainThread
    fun initConversation(conversationId: Long, bizId: Int) {
        this.conversationId = conversationId
        this.bizId = bizId
        // This setValue runs the state observer at once, which adds the send callback and marks
        // the conversation read.
        _chatState.value = ChatState.READ_ONLY
        ChatLogger.instance.logLazy {
            "initConversation() >>> conversationId=$conversationId"
        }
        ChatLogger.instance.log("initConversation() >>> switch chat state to [READ_ONLY], conversationId=$conversationId")
        launchIo {
            getConversationInfo(conversationId, bizId)
            // getConversationInfo sets a value on both of its paths, so the usual case continues
            // with this call's result.
            val conInfoResult = convInfoLive.value ?: return@launchIo
            if (conInfoResult is Result2.Success) {
                ChatLogger.instance.log("initConversation() >>> ConversationInfo=${conInfoResult.data}")
                // 1. update db
                ChatRepo.instance.syncConversation(conInfoResult.data.conversationBasicInfo)
                // 2. get current chat state from db and use it to load chat file
                val chatStateFromDB = ChatRepo.instance.readConversationStatus(conversationId)
                // A positive stored status keeps READ_ONLY, and step 4 then posts nothing. For
                // example, status 1 stays READ_ONLY, while status 0 ends as READY.
                if (chatStateFromDB > 0) {
                    switchToMainThread {
                        // 未做删除态特殊处理，因为删除等 readonly 态在 push 前被修改
                        _chatState.value = ChatState.READ_ONLY
                    }
                }
                // order info maybe null
                val orderInfo = conInfoResult.data.conversationBasicInfo
                val orderId = orderInfo.orderId
                // The uid replaces chatTargetUid only when it parses; for example, "12345" is
                // taken, while "abc" keeps the old value.
                orderInfo.uid.safelyToLong()?.let { chatTargetUid = it.toString() }
                // A null or "0" order id skips the cursor reset and the enter call.
                if (orderId != null && orderId != "0") {
                    this@BaseChatViewModel.orderId = orderId
                    switchToMainThread {
                        // The cursor is reset on main before the pull below reads its count and
                        // cursor id.
                        chatCursor.reset()
                        // The key is built from bizId, the info's order id and the target uid,
                        // which is 0 when it does not parse.
                        ChatRepo.instance.onEnterConversation(
                            ChatRepo.instance.formatConversationId(
                                bizId,
                                orderInfo.orderId,
                                chatTargetUid.safelyToLong() ?: 0L,
                            ),
                        )
                    }
                }

                // 3. fetch message from db and sever
                syncMessage(chatCursor.pendingCount.get(), chatCursor.getCursorMessageId())
                // syncMessage returns its Job without being joined. fetchMsg then resets the
                // cursor on bg, pulls from the newest message and opens the db flow.
                fetchMsg()
                // 4. switch chat state to READY
                if (chatStateFromDB <= 0) _chatState.postValue(ChatState.READY)
            } else {
                // The exception is posted on every failure path, before the state is chosen.
                val exception = (conInfoResult as Result2.Failure).exception
                _exception.postValue(exception)
                // READ_ONLY still pulls and reads messages, ENDED and DELETED stop without
                // pulling, and any other code or error gives INIT_FAILED. An invalid id from
                // getConversationInfo is an IllegalArgumentException and so ends as INIT_FAILED.
                if (exception is ServerException) {
                    when (exception.code) {
                        ErrorCodes.ERROR_CONV_READ_ONLY -> {
                            ChatLogger.instance.log("initConversation() >>> switch chat state to [READ_ONLY] due to exception [$exception]")
                            _chatState.postValue(ChatState.READ_ONLY)
                            // read_only 状态时，仍然拉取消息
                            syncMessage(chatCursor.pendingCount.get(), chatCursor.getCursorMessageId())
                            // The pull above and this fetch run as separate coroutines.
                            fetchMsg()
                        }
                        ErrorCodes.ERROR_CONV_ENDED -> {
                            ChatLogger.instance.log("initConversation() >>> switch chat state to [ENDED] due to exception [$exception]")
                            _chatState.postValue(ChatState.ENDED)
                        }
                        ErrorCodes.ERROR_CONV_DELETED -> {
                            ChatLogger.instance.log("initConversation() >>> switch chat state to [DELETED] due to exception [$exception]")
                            _chatState.postValue(ChatState.DELETED)
                        }
                        else -> {
                            _chatState.postValue(ChatState.INIT_FAILED)
                        }
                    }
                } else {
                    _chatState.postValue(ChatState.INIT_FAILED)
                }

                // Visible and online adds nothing here. For example, ownerVisible true but no
                // network adds the listener, and so does a stopped screen.
                if (!(ownerVisible && ConditionServices.instance.isNetworkConnected)) {
                    addConditionListener()
                }
            }
        }
    }

    /**
     * Must run on main, since it uses setValue. The pending count grows by 20 before the pull, for
     * example from 20 to 40. The pull is not awaited; if readLocalDbMsg reopens the flow, the
     * first emission ends the load through loadingMore and later rows show as the pull stores
     * them. If it does not reopen, FINISH_LOAD is set directly.
     */
    fun loadMore() {
        if (!chatCursor.hasMoreSyncMessage()) {
            _viewState.value = ViewState.NO_MORE
            return
        }
        _viewState.value = ViewState.LOAD_MORE
        loadingMore = true
        chatCursor.increaseCount(20)
        launchBg {
            syncMessage(
                20,
                chatCursor.getCursorMessageId(),
            )
            if (!readLocalDbMsg()) {
                switchToMainThread {
                    _viewState.value = ViewState.FINISH_LOAD
                }
            }
        }
    }

    @MainThread
    private fun onDbMsgListLoaded(dbMsgList: List<ChatMessageEntity>, limit: Int) {
        _msgList.value = ChatMessageParser.instance.parseChatMessages(dbMsgList)

        // Load more 状态恢复
        if (loadingMore) {
            loadingMore = false
            _viewState.value = ViewState.FINISH_LOAD
        }

        // 当本地消息数小于期望加载数量时，认为本地无更多消息
        val hasMoreLocalMessage = dbMsgList.size >= limit
        chatCursor.setHasMoreLocalMessage(hasMoreLocalMessage)
        if (chatCursor.shouldLoadRemote()) {
            _viewState.value = ViewState.NO_MORE
        }
    }

    /**
     * Returns true only when it reopened the flow. For example, with dbFlowSize 20, a pending
     * count of 40 and 35 rows, 35 > 20, so the flow reopens at 40. A later call that again gets 35
     * rows skips, since 35 <= 40.
     */
    private suspend fun readLocalDbMsg(): Boolean {
        val querySize = chatCursor.pendingCount.get()
        val newQueryResultSize = ChatRepo.instance.readLocalDbMsgSize(conversationId, querySize)
        if (newQueryResultSize <= dbFlowSize) {
            ChatLogger.instance.log("QueryResultSize: $newQueryResultSize, querySize: $querySize, skip update flow")
            return false
        }

        dbFlowSize = querySize
        ChatLogger.instance.log("Update db flow size to: $querySize")

        // Without this cancel, an older, smaller flow would keep emitting and overwrite the longer
        // list.
        dbFlowJob?.cancel(CancellationException("Cancel old db-flow coroutines for new updates."))

        dbFlowJob = launchIo {
            // A null flow ends the job without any emission. Each emission is checked against the
            // current dbFlowSize.
            ChatRepo.instance.observeLatestMsgs(conversationId, dbFlowSize)
                ?.collect { chatMsgList ->
                    switchToMainThread {
                        onDbMsgListLoaded(chatMsgList, dbFlowSize)
                    }
                }
        }
        return true
    }

    @CallSuper
    override fun onCleared() {
        super.onCleared()
        ChatRepo.instance.removePushCallback(messageListener)
        chatStateLive.removeObserver(stateObserver)
        removeConditionListener()
        markConversationRead()

        ChatReadOnlyOptNotiProcessor.instance.unregister(::onReadOnlyStateChange)
        ChatDeletedNotiProcessor.instance.unregister(::onConversationDeleted)
    }

    /**
     * Nothing happens on failure or on a conversation id mismatch. On a match, READY is set and
     * then READ_ONLY if the info says read-only, so the state observer runs for each of them; a
     * read-only conversation also pulls once.
     */
    private suspend fun tryResolveOrderIdByConversationId(conversationId: Long, bizId: Int) {
        val adapterRet = ConversationIdAdapter.instance.getOrderIdStrict(conversationId, bizId)
        switchToMainThread {
            if (adapterRet is Result2.Success) {
                // ensure current conversation id matches
                if (adapterRet.data.conversationId == this@BaseChatViewModel.conversationId) {
                    convInfoLive.value = adapterRet
                    _chatState.value = ChatState.READY
                    // 刷新数据库记录
                    ChatRepo.instance.syncConversation(adapterRet.data.conversationBasicInfo)
                    // Check against current chat status
                    if (adapterRet.data.isReadOnly) {
                        syncMessage(chatCursor.pendingCount.get(), chatCursor.getCursorMessageId())
                        _chatState.value = ChatState.READ_ONLY
                    } else {
                        if (!(ownerVisible && ConditionServices.instance.isNetworkConnected)) {
                            addConditionListener()
                        }
                    }
                }
            }
        }
    }

    /**
     * Pulls up to queryCount message ids before cursor; fetchMsg uses the default 0 after a reset.
     * Success stores only the new ids and moves the cursor. Failure posts the exception, marks the
     * repo error and maps server codes to states.
     */
    private fun syncMessage(
        queryCount: Int,
        cursor: Long = 0,
    ): Job {
        return launchIo {
            val req = GetChatMessageIdsRequest(conversationId, cursor, queryCount)
            // Registered before the pull and removed on failure, so only successful pulls keep
            // their request id in the cursor.
            chatCursor.addValidRequestId(req.header.requestId)
            val pullMsg = ChatRepo.instance.pullMessage(req)
            when (pullMsg) {
                is Result2.Success -> {
                    // Ids already stored are dropped before resolving, so repeated pulls do not
                    // insert duplicates.
                    val filteredResult = removeDuplicated(pullMsg.data)
                    // 如果当前聊天状态正在删除态，就不修改回原先状态
                    // 不修改状态态，就可以不刷新底部的状态和消息刪除文案
                    if (_chatState.value != ChatState.DELETED &&
                        ChatRepo.instance.isConversationUnavailable(conversationId)
                    ) {
                        // Posted only when the repo reports the conversation unavailable and the
                        // state read here is not DELETED. This read from io does not see a value
                        // that was posted but not yet delivered.
                        _chatState.postValue(ChatState.READY)
                    }
                    // 标记会话可用, 新消息时不显示底部按钮和隐藏文案
                    ChatRepo.instance.markOldLoad(conversationId)
                    // Next loadMore continues from the last id returned; an empty page makes
                    // loadMore report NO_MORE without pulling.
                    chatCursor.onReceivedSyncMessageIdData(req, pullMsg.data)
                    // The cursor above sees the full id list, but only ids not already stored are
                    // resolved.
                    ChatRepo.instance.resolveMessage(conversationId, filteredResult, bizId)
                }
                is Result2.Failure -> {
                    chatCursor.removeValidRequestId(req.header.requestId)
                    _exception.postValue(pullMsg.exception)
                    ChatRepo.instance.markError(conversationId)
                    // 消息拉取失败，决定是否开启网络状态的条件任务
                    if (pullMsg.exception is ServerException) {
                        // Other server codes change no state and add no listener. Errors that are
                        // not server errors add the listener only when the screen is hidden or
                        // offline.
                        when (pullMsg.exception.code) {
                            ErrorCodes.ERROR_CONV_READ_ONLY -> {
                                switchToMainThread {
                                    ChatLogger.instance.log(
                                        "syncMessage() >>> " +
                                            "switch chat state to [READ_ONLY] due to " +
                                            "exception [${pullMsg.exception}], " +
                                            "conversationId=$conversationId",
                                    )
                                    _chatState.value = ChatState.READ_ONLY
                                }

                                if (!(ownerVisible && ConditionServices.instance.isNetworkConnected)) {
                                    addConditionListener()
                                }
                            }
                            ErrorCodes.ERROR_CONV_ENDED -> {
                                switchToMainThread {
                                    ChatLogger.instance.log(
                                        "syncMessage() >>> " +
                                            "switch chat state to [ENDED] due to " +
                                            "exception [${pullMsg.exception}], " +
                                            "conversationId=$conversationId",
                                    )
                                    _chatState.value = ChatState.ENDED
                                }
                            }
                            ErrorCodes.ERROR_CONV_DELETED -> {
                                switchToMainThread {
                                    ChatLogger.instance.log(
                                        "syncMessage() >>> " +
                                            "switch chat state to [DELETED] due to " +
                                            "exception [${pullMsg.exception}], " +
                                            "conversationId=$conversationId",
                                    )
                                    _chatState.value = ChatState.DELETED
                                }
                            }
                        }
                    } else {
                        if (!(ownerVisible && ConditionServices.instance.isNetworkConnected)) {
                            addConditionListener()
                        }
                    }
                }
            }
        }
    }

    // 过滤数据库中已存在的消息
    private suspend fun removeDuplicated(msgIdResp: ResponseChatMsgid): List<Long> {
        // Makes one db lookup per id and keeps the server order. For example, [5, 6, 7] with 6
        // stored gives [5, 7], and an empty response gives an empty list.
        val filteredResult = mutableListOf<Long>()
        for (i in msgIdResp.msgid) {
            val msgId = i
            if (!ChatRepo.instance.isMsgInDb(msgId)) {
                filteredResult.add(msgId)
            }
        }
        return filteredResult
    }

    fun markConversationRead() {
        // Called on every state change other than DELETED and on clear, with whatever
        // conversationId is set at the time.
        ChatRepo.instance.markRead(conversationId)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun ownerInvisible() {
        // Paired with ON_RESUME, so a screen that is paused but not stopped still counts as
        // visible.
        ownerVisible = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun ownerVisible() {
        ownerVisible = true
    }

    /**
     * Reset, the newest pull and the db read run in this order in one bg coroutine. The pull is
     * only launched, so the db flow may open before its rows arrive and then shows them as they
     * are stored.
     */
    fun fetchMsg() {
        launchBg {
            chatCursor.reset()
            syncMessage(chatCursor.pendingCount.get())
            readLocalDbMsg()
        }
    }

    fun removeConditionListener() {
        // Removes the same instance addConditionListener adds.
        ConditionServices.instance.imService.removeCallback(sendMsgCallback)
    }

    /**
     * The result is set on main before this returns, so callers read it from convInfoLive right
     * after (a posted value would not have landed yet).
     */
    private suspend fun getConversationInfo(conversationId: Long, bizId: Int) {
        // An id or bizId of zero or less fails without a network call; for example, an unresolved
        // conversationId of -1 gives an IllegalArgumentException result. Either way, convInfoLive
        // is set on main before this returns.
        withContext(HandlerDispatchers.apiDispatcher) {
            if (conversationId <= 0L || bizId <= 0) {
                setConvInfo(
                    Result2.Failure(
                        IllegalArgumentException(
                            "SPGetConversationInfo is not successful, " +
                                "conversationId or bizId is invalid." +
                                "conversationId=$conversationId, bizId=$bizId",
                        ),
                    ),
                )
                ChatLogger.instance.log("SPGetConversationInfo is not successful, conversationId or bizId is invalid.")
                return@withContext
            }
            val resp: Result2<ConvInfo> =
                ChatRepo.instance.getConversationInfo(conversationId, bizId)
            setConvInfo(resp)
        }
    }

    /**
     * Suspends until the value is set on main, unlike postValue.
     */
    private suspend fun setConvInfo(result: Result2<ConvInfo>) = switchToMainThread { convInfoLive.value = result }

    /**
     * Unlike initConversation, success here only fills convInfoLive and leaves the chat state
     * alone; an unparsable target uid returns with no state change at all.
     */
    fun getConversionId() {
        launchIo {
            val sellerUid = chatTargetUid.safelyToLong() ?: return@launchIo
            val adapterRet =
                ConversationIdAdapter.instance.getConversionId(
                    orderId,
                    sellerUid,
                    bizId,
                )

            if (adapterRet !is Result2.Success) {
                val e = (adapterRet as Result2.Failure).exception
                switchToMainThread {
                    _chatState.value = ChatState.INIT_FAILED
                    _exception.value = (e)
                }
                return@launchIo
            }
            val convId = adapterRet.data
            ChatLogger.instance.logLazy {
                "getConversionId() >>> conversationId=$convId"
            }
            // Set before fetchMsg, so its pull and db flow use the new id.
            conversationId = convId
            switchToMainThread {
                fetchMsg()
            }
            getConversationInfo(conversationId, bizId)
        }
    }

    /**
     * 会话被删除的通知。必须检测 bizId, conversationId.
     */
    fun onConversationDeleted(bizId: Int, conversationId: Long) {
        // Both ids must match, so a notice for another conversation, or one that arrives before
        // the id is resolved, is ignored.
        viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            if (this@BaseChatViewModel.bizId == bizId &&
                this@BaseChatViewModel.conversationId == conversationId
            ) {
                ChatLogger.instance.log("onConversationDeleted() >>> switch chat state to [DELETED] due to noti")
                _chatState.value = ChatState.DELETED
            }
        }
    }

    private fun onNewMessage(dbMsg: ChatMessageEntity) {
        // setValue must run on main, hence the note on saveArrivedMsg.
        _newMsg.setValue(ChatMessageParser.instance.parseChatMessage(dbMsg))
    }

    /** Shows a message that arrived for this conversation and stores it. Call on main. */
    suspend fun saveArrivedMsg(dbMsg: ChatMessageEntity) {
        // The message is shown before it is saved. The stored last id rises only for a newer
        // message: stored 100 and new 105 updates it, while new 99 keeps 100. With no stored
        // conversation, 0 is used.
        onNewMessage(dbMsg)
        ChatRepo.instance.saveChatMsg(dbMsg)
        val stored = ChatRepo.instance.getDbConversation(dbMsg.conversationId)?.lastMessageId ?: 0L
        if (dbMsg.messageId > stored) ChatRepo.instance.updateConversationLastMsgId(dbMsg.conversationId, dbMsg.messageId, dbMsg.bizId)
    }

    /**
     * Both must match, so a message with the same conversation id but another bizId is rejected.
     */
    fun isCurrentConversationMsg(chatMsg: ChatMsg): Boolean =
        chatMsg.conversation_id == conversationId && chatMsg.biz_id == bizId

    /** Pulls from the newest message down, which fills any gap before a message that just arrived. */
    fun fetchOlderMsgs() = fetchMsg()

    /** Shows the newest page messages stored for this conversation. */
    fun loadMsgsFromPage(page: Int) {
        // Takes only the first emission and leaves dbFlowJob and dbFlowSize untouched, so the
        // running flow's next emission replaces this list. With page 30 and 25 rows,
        // hasMoreLocalMessage turns false.
        launchIo {
            val dbMsgList = ChatRepo.instance.observeLatestMsgs(conversationId, page)?.first() ?: return@launchIo
            switchToMainThread { onDbMsgListLoaded(dbMsgList, page) }
        }
    }

    /** Messages count as read only while the screen is shown. */
    fun shouldMarkRead(): Boolean = ownerVisible

    @MainThread
    fun updateMsgListFromDb(dbMsgList: List<ChatMessageEntity>, bizId: Int) {
        // Filters by the bizId argument, not the field.
        _msgList.value = ChatMessageParser.instance.parseChatMessages(dbMsgList.filter { it.bizId == bizId })
    }

    /**
     * 收到会话 readOnly 状态变化的通知时, 修改会话状态.
     * 必须检测 bizId, conversationId.
     */
    fun onReadOnlyStateChange(bizId: Int, conversationId: Long, readOnly: Boolean) {
        // A matching read-only notice sets ENDED, and a writable one sets READY.
        viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            // Unlike initConversation, a read-only flag here maps to ENDED rather than READ_ONLY.
            if (this@BaseChatViewModel.bizId == bizId &&
                this@BaseChatViewModel.conversationId == conversationId
            ) {
                val state = if (readOnly) ChatState.ENDED else ChatState.READY
                ChatLogger.instance.log("onReadOnlyStateChange() >>> switch chat state to [$state] due to inapp-noti")
                _chatState.value = state
            }
        }
    }

    private fun hasContent(chatMsg: ChatMsg): Boolean {
        return chatMsg.content != null
    }

    private fun processNewArrivedMsg(chatMsg: ChatMsg): Job {
        // All handling of the pushed message happens in the repo on io.
        return launchIo {
            ChatRepo.instance.processNewArrivedMsg(chatMsg)
        }
    }

    /** Sends a failed message again: its queued send task (keyed by the message's request id) retries. */
    fun resendMessage(requestId: String) {
        ConditionServices.instance.imService.retry(requestId)
    }

    fun cancelConditionTask(requestId: String) {
        // Delegates to the repo by the message's request id.
        ChatRepo.instance.cancelConditionTask(requestId)
    }

    fun addConditionListener() {
        // Called from the state observer and from failure paths, always with the same callback
        // instance.
        ConditionServices.instance.imService.addCallback(sendMsgCallback)
    }

    fun launchIo(block: suspend CoroutineScope.() -> Unit): Job {
        // viewModelScope coroutines are cancelled when the view model is cleared, so work launched
        // here stops with it.
        return viewModelScope.launch(HandlerDispatchers.ioDispatcher, block = block)
    }

    fun launchBg(block: suspend CoroutineScope.() -> Unit): Job {
        // Sends and fetches run on the bg dispatcher, apart from the io pulls.
        return viewModelScope.launch(HandlerDispatchers.bgSingleDispatcher, block = block)
    }

    /**
     * conversationId and bizId are read when the bg block runs, so a send before resolution uses
     * -1.
     */
    fun sendImgMsg(path: String) {
        // actual send operation on bg thread
        launchBg {
            // The message is stored as queued and dispatched; null means it was already queued.
            if (ChatRepo.instance.sendImageMessage(path, conversationId, bizId) != null) {
                // 发送消息进入发送队列后，拉取一次消息
                fetchMsg()
            }
        }
    }

    fun sendMsg(text: String) {
        // actual send operation on bg thread
        launchBg {
            // The message is stored as queued and dispatched; null means it was already queued.
            if (ChatRepo.instance.sendTextMessage(text, conversationId, bizId) != null) {
                // 发送消息进入发送队列后，拉取一次消息
                fetchMsg()
            }
        }
    }

    suspend fun switchToMainThread(block: suspend CoroutineScope.() -> Unit) {
        // withContext suspends until the block has finished on main, so values set inside are
        // visible to the next line, unlike postValue.
        withContext(HandlerDispatchers.mainDispatcher, block)
    }

    /**
     * Same as switchToMainThread, under another name.
     */
    suspend fun runOnMain(block: suspend CoroutineScope.() -> Unit) = switchToMainThread(block)

    /** Runs the block on main in viewModelScope without waiting for it. */
    fun runByVmMain(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(HandlerDispatchers.mainDispatcher, block = block)

    /**
     * Only onError acts: code 102 posts DELETED, which works from any thread. The other callbacks
     * do nothing.
     */
    inner class SendMsgCallback : RequestCallback<ChatRequest, ResponseCommon> {
        override fun onStart(req: ChatRequest) {
        }

        override fun onSuccess(req: ChatRequest, resp: ResponseCommon) {
        }

        override fun onError(req: ChatRequest, error: Exception) {
            // 102: 订单会话已被删除
            if (error is ServerException && error.code == 102) {
                ChatLogger.instance.log("IMSendMsgCallback.onFailed() >>> switch chat state to [DELETED] due to ERROR_ORDER_CONVERSATION_DELETED")
                _chatState.postValue(ChatState.DELETED)
            }
        }

        override fun onCancel(req: ChatRequest) {
        }
    }
}
