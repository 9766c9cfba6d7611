package com.dalveren.foody.driver.ar.data

import app.action.data.ActionContentEntity
import app.action.data.SimpleActionEntity
import app.action.data.fromRecord
import app.action.data.toActionContentEntity
import app.logging2.LogManager
import app.notification.UnreadCountListener
import app.order.ActionContentData
import app.order.SimpleActionListData
import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.ar.ArBadgeManager
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.foody.driver.user.model.ar.Response
import com.dalveren.protocol.action.Errcode
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import notification4.NotificationUrls
import reflect.ResponseType
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The action-required (notification inbox) data: id lists and contents fetched over HTTP and kept in the
 * current user's database, and the unread badges of received actions.
 */
object ActionRequireRepository {

    private const val TAG = "ActionRequireRepository"

    val instance get() = this

    /** A failed request; errCode is the server's error, or -1 when no reply came back. */
    class ActionRequireException(val errCode: Int, message: String?) : Exception(message)

    private val unreadCountListeners = CopyOnWriteArraySet<UnreadCountListener>()

    private val gson = Gson()

    /** A sticky listener gets the current count at once; all get each later change. */
    suspend fun addUnreadCountListener(observer: UnreadCountListener, isSticky: Boolean) {
        unreadCountListeners.add(observer)
        notifyStickyUnreadCount(isSticky, observer)
    }

    suspend fun fetchActionRequireIdList(requestNumber: Int, lastActionId: Long?): Result<List<SimpleActionEntity>> =
        fetchActionRequireIdListHttp(requestNumber, lastActionId, null)

    /** Fetches contents by id and stores them; a failed request stores nothing. */
    suspend fun fetchRemoteActionContentList(actionIdList: List<Long>): Result<List<ActionContentEntity>> =
        fetchRemoteActionContentListHelperHttp(actionIdList).onSuccess { insertFetchedActionContents(it) }

    /**
     * Contents of the given ids, newest first: those stored in the current language come from the database,
     * the rest from the server. Throws when the server request fails.
     */
    suspend fun fetchActionContentList(actionRequireIds: List<SimpleActionEntity>): List<ActionContentEntity> {
        val language = LanguageManager.getLanguageCode()
        val ids = actionRequireIds.map { it.actionId }
        val cacheAcList = DB.currentUserDB?.actionContentDao?.getByIds(ids).orEmpty()
            .filter { it.language == language }
        val fetchIdList = ids.filter { id -> cacheAcList.none { it.actionId == id } }
        LogManager.logDebug(TAG, CacheHitMessage(cacheAcList, fetchIdList))
        val remoteAcList = if (fetchIdList.isEmpty()) emptyList()
        else fetchRemoteAcListResult(fetchIdList).getOrThrow()
        LogManager.logDebug(TAG, RealFetchAcListLog(remoteAcList))
        return (cacheAcList + remoteAcList).sortedByDescending { it.create_time }
    }

    suspend fun onNotificationReceived(notification: com.dalveren.protocol.action.Notification) =
        onNotificationReceivedTask(notification)

    /** Stores the ids of a fetched page in the current user's database. */
    suspend fun onIdListReceived(actionRequireIds: List<SimpleActionEntity>) {
        DB.currentUserDB?.simpleActionDao?.insertAll(actionRequireIds)
    }

    /** The driver opened the action: its badge goes and listeners get the new count. */
    fun markActionRead(actionId: String) {
        ArBadgeManager.hideBadges(actionId)
        callNotifyUnread()
    }

    /** Marks newly received actions with an unread badge. */
    fun callMarkActionsRead(vararg actionIds: String) {
        ArBadgeManager.showBadges(*actionIds)
    }

    fun getUnreadCount(): Int = ArBadgeManager.getBadgeCount()

    fun callNotifyUnread() {
        val count = getUnreadCount()
        unreadCountListeners.forEach { it.onUnreadCountChanged(count) }
    }

    fun callFetchActionRequireIdList(requestNumber: Int, lastActionId: Long?, category: Int?): List<SimpleActionEntity> {
        val body = JsonObject().apply {
            addProperty("count", requestNumber)
            lastActionId?.let { addProperty("last_action_id", it) }
            category?.let { addProperty("action_cate", it) }
        }
        val data = post<SimpleActionListData>(NotificationUrls.getActionIdListUrl(), body)
        return data.simpleActionList.orEmpty().map { it.fromRecord() }
    }

    fun callFetchRemoteActionContentList(actionIdList: List<Long>, language: String): List<ActionContentEntity> {
        val body = JsonObject().apply {
            add("action_ids", JsonArray().apply { actionIdList.forEach { add(it) } })
            addProperty("language", language)
        }
        val data = post<ActionContentData>(NotificationUrls.getActionContentListUrl(), body)
        return data.actionContentList.orEmpty().map { it.toActionContentEntity(language) }
    }

    /** Posts the body and returns the reply's data; throws ActionRequireException on any failure. */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> post(url: String, body: JsonObject): T {
        val text = SpearServiceLoader.getService(INetworkService::class.java)
            ?.doPost(url, body)
            ?.use { if (it.isSuccessful) it.body?.string() else null }
            ?: throw ActionRequireException(-1, "no reply from $url")
        val response: Response<T> = gson.fromJson(text, ResponseType(T::class.java as Class<Any>))
        if (response.error != Errcode.OK.value) {
            throw ActionRequireException(response.error ?: -1, response.error_msg)
        }
        return response.data ?: throw ActionRequireException(Errcode.NOTFOUND.value, "empty data from $url")
    }
}
