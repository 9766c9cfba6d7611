/*
 * Forwards app state changes to the React Native layer as named events. Each register function
 * attaches a permanent observer or listener to a LiveData, repository or tracker source. Each
 * callback builds a payload (a JSON string, a boolean or a plain string) and passes it to
 * emitEventToRN on the IReactService, which is looked up at emit time, so a missing service turns
 * the emit into a silent no-op. registerAll attaches most sources in one call, while chat unread
 * counts and the one-shot emit functions are called separately. Nothing here removes a listener,
 * so calling a register function twice makes its event emit twice.
 */
package com.dalveren.foody.driver.react.module

import android.util.Log
import appstate.ActivityTracker
import app.badge.BadgeInfo
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.badge.BadgeManager
import com.dalveren.foody.driver.im.badge.ChatBadgeStore
import com.dalveren.foody.driver.im.business.ConversationIdAdapter
import com.dalveren.foody.driver.im.utils.ChatDiff
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.UserManager
import driver.detail.DriverTierLevel
import driver.detail.isNonPositive
import com.dalveren.apm.base.gson.toJson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import login.LoginStateListener
import prefs.Result2
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

/**
 * Keeps no state of its own; every emit looks the service up again instead of caching it.
 */
object RNEventEmitter {

    fun registerChatDiff() {
        // Unlike the other register functions, this subscribes to nothing itself and only hands
        // this object to ChatDiff.instance.emitChatEvent.
        ChatDiff.instance.emitChatEvent(this)
    }

    // CheckInStatus, 签到状态（工作状态）
    fun registerCheckInStatusChanged() {
        // observeForever is not bound to a lifecycle, so this observer stays attached for as long
        // as the LiveData lives.
        UserManager.instance.workingStatusLiveData().observeForever {
            emitCheckInStatus(it)
        }
    }

    private fun emitCheckInStatus(status: Result2<*>?) {
        // Anything other than Success, including null, emits nothing.
        if (status is Result2.Success) {
            val result = Gsons.default.safelyToJsonObject(status.data)
            // If the data cannot be turned into a JSON object, the function returns without
            // emitting.
            val json = result?.toString() ?: return
            LogManager.logDebug("RNEventListener") { "registerCheckInStatusChanged(), emit data: $json" }
            SpearServiceLoader.getService(IReactService::class.java)
                ?.emitEventToRN("driverStatusEvent", json)
        }
    }

    fun registerHomeBadge() {
        BadgeManager.instance.homeBadge.liveData.observeForever { emitHomeBadge(it) }
    }

    private fun emitHomeBadge(badge: BadgeInfo) {
        // The payload is a BadgeResult tagged home_badge with the current count, serialized to
        // JSON.
        val json = BadgeModule.BadgeResult("home_badge", badge.count).toJson()
        LogManager.logDebug("RNEventListener") { "registerHomeBadge(), emit data: $json" }
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("badgeEvent", json)
    }

    fun registerLoginStatusChanged() {
        LoginRepository.instance.addObserver(object : LoginStateListener {
            // Login state is sent as a raw boolean, false here and true on login, not as JSON.
            override fun onLogout() {
                LogManager.logDebug("RNEventListener") { "registerLoginStatusChanged(), emit data: false" }
                SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("loginEvent", false)

            }

            override fun onLogin() {
                LogManager.logDebug("RNEventListener") { "registerLoginStatusChanged(), emit data: true" }
                SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("loginEvent", true)
            }

        }, true)
    }

    fun registerTierLevelInfoChanged() {
        UserManager.instance.tierLevelLiveData().observeForever {
            emitTierLevelInfo(it)
        }
    }

    private fun emitTierLevelInfo(ret: Result2<DriverTierLevel>?) {
        // There are three outcomes: a null result emits nothing, a failed or non-tier result emits
        // an empty string, and only a usable tier sends the full DriverTierLevel JSON.
        LogManager.logDebug("RNEventListener") { "observableTierLevelInfo: $ret" }
        if (ret == null) {
            LogManager.logWarning("RNEventListener") { "registerTierLevelInfoChanged() >>> empty result" }
            return
        }

        // A non-Success result falls to null here, and so does a Success whose data is null.
        val tierLevel = (ret as? Result2.Success)?.data
        if (tierLevel == null) {
            LogManager.logWarning("RNEventListener") { "registerTierLevelInfoChanged() >>> Result.Error" }
            SpearServiceLoader.getService(IReactService::class.java)
                ?.emitEventToRN("tierLevelInfoChange", "")
            return
        }

        // This branch sends the same empty string as the error branch, so the receiver cannot tell
        // a non-tier state from an error.
        if (tierLevel.level.isNonPositive()) {
            LogManager.logWarning("RNEventListener") {
                "registerTierLevelInfoChanged() >>> non-tier state, run empty data:\n${tierLevel.toJson()}"
            }
            SpearServiceLoader.getService(IReactService::class.java)
                ?.emitEventToRN("tierLevelInfoChange", "")
            return
        }

        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
            "tierLevelInfoChange",
            tierLevel.toJson()
        )
    }

    fun registerUserProfileRawRspChanged() {
        UserManager.instance.getUserProfileRawRspLiveData().observeForever { emitUserProfile(it) }
    }

    private fun emitUserProfile(data: String) {
        // The raw response string is forwarded unchanged, without parsing.
        LogManager.logDebug("RNEventListener") { "observeDriverProfile(), emit data: $data" }
        SpearServiceLoader.getService(IReactService::class.java)
            ?.emitEventToRN("userProfileEvent", data)
    }

    // 本地捕获到的异常
    fun emitExceptionEventToRN(e: Exception) {
        // The payload is {"exception": stack trace text}, and Log.getStackTraceString includes the
        // chained causes.
        val data = JsonObject().putString("exception", Log.getStackTraceString(e))
        val json = data.toJson()
        LogManager.logInfo("RNEventListener") { "handleException, emit data: $json" }
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("exceptionEvent", json)
    }

    fun registerChatSsUnread() {
        ChatBadgeStore.instance.addListener { conversationId, bizId, unreadChatCount, sendFailCount ->
            GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
                // For bizId 6 only the type is sent, with no conversation id or counts.
                val json = if (bizId == 6) {
                    // C2C
                    JsonObject().putString("type", "BuyerDriverChatUnreadCountUpdated").toJson()
                } else {
                    // 其他业务
                    val orderId = ConversationIdAdapter.instance.conversationIdToOrderId(conversationId) ?: return@launch
                    // For orderId "A1" with 2 unread and 1 failed, the payload is
                    // {"type":"BizChatUnreadCountUpdated","data":{"orderId":"A1","unreadChatCount":2,"sendFailCount":1}}.
                    JsonObject().putString("type", "BizChatUnreadCountUpdated")
                        .apply {
                            add(
                                "data", JsonObject()
                                    .putString("orderId", orderId)
                                    .putNumber("unreadChatCount", unreadChatCount)
                                    .putNumber("sendFailCount", sendFailCount)
                            )
                        }
                        .toJson()
                }
                LogManager.logDebug("RNEventListener") { "registerChatUnread(), emit data: $json" }
                SpearServiceLoader.getService(IReactService::class.java)
                    ?.emitEventToRN("didReceiveAppEvent", json)
            }

        }
    }

    fun vnPushArrivedEvent(seqId: String?, pushSource: Int?, channelId: Int, extra: JsonObject, isFromClickPush: Boolean? = null) {
        LogManager.logWarning("RNEventListener") { "Emit event from push channel, seqId:$seqId, source: $pushSource, $channelId, isFromClickPush: $isFromClickPush, extra info: $extra" }
        val json = JsonObject()
            .also {
                it.addProperty("channelId", channelId)
                // A null seqId or pushSource becomes an empty string, and pushSource is always
                // sent as a string, so 3 becomes "3".
                it.addProperty("seqId", seqId ?: "")
                it.addProperty("pushSource", (pushSource ?: "").toString())
                // The caller's extra object is nested as given under "extra".
                it.add("extra", extra)
                // When isFromClickPush is null the key is left out entirely rather than sent as
                // JSON null.
                if (isFromClickPush != null) {
                    it.addProperty("isFromClickPush", isFromClickPush)
                }
            }
            .run { toJson() }
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("vnPushArrivedEvent", json)
    }

    fun vnRefreshDriverWorkStatusEvent() {
        // 仅越南需要支持
        if ("indonesia" == "vietnam") {
            LogManager.logWarning("RNEventListener") { "vnRefreshDriverWorkStatusEvent" }
            SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("refreshDriverWorkStatusEvent", "")
        }
    }

    fun registerAppForegroundListener() {
        ActivityTracker.addListener(object : ActivityTracker.ForegroundListener {
            override fun onBackground() {
                LogManager.logWarning("RNEventListener") { "App onBackground, emit to RN" }
                // The payload is the plain string background or foreground, not JSON.
                SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("appForegroundStateEvent", "background")
            }

            override fun onForeground() {
                LogManager.logWarning("RNEventListener") { "App onForeground, emit to RN" }
                SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("appForegroundStateEvent", "foreground")
            }
        })
    }

    fun emitDestinationQuota(quota: Int) {
        // Quota 5 is sent as {"data":{"quota":5}}.
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
            "destinationQuotaUpdates", JsonObject()
                .apply { add("data", JsonObject().apply { putNumber("quota", quota) }) }
                .run { toJson() }
        )
    }

    fun registerAll() {
        // LiveData.observeForever must be called on the main thread, so this has to run there.
        // registerChatSsUnread is not part of this set and must be called on its own.
        registerLoginStatusChanged()
        registerCheckInStatusChanged()
        registerUserProfileRawRspChanged()
        registerChatDiff()
        registerHomeBadge()
        registerAppForegroundListener()
        registerTierLevelInfoChanged()
    }

}
