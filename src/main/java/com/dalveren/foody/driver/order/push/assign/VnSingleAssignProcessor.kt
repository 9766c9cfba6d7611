/*
 * Handles single-order assignment pushes of type 107. Each parsed push is acknowledged to the
 * server and shown as a notification. It is then either sent at once to the React Native side when
 * the app is in the foreground, or cached as a JSON string when it is in the background. The
 * cached body is replayed when ShowDialogConditionChecker calls onConditionMet, and the cache is
 * cleared afterwards. The object registers itself as that observer in init, so replay only works
 * after the object has been first accessed.
 */
package com.dalveren.foody.driver.order.push.assign

import android.net.Uri
import androidx.annotation.AnyThread
import appstate.ActivityTracker
import appstate.AppContextHolder as AppUtils
import assignment.AssignResult
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.common.network.toResult2
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.ApiServiceUtils
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.notiservice.notify.processor.BaseNotificationHandler
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import api.ApiHosts
import delivery2.DeliveryApi
import app.json.parseJsonElement
import com.dalveren.apm.base.gson.toJson
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.logging2.LogManager
import notification.NotificationData
import notification.NotificationReportInfo
import push.NotificationPushProcessor
import app.result2.Result2
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

object VnSingleAssignProcessor : NotificationPushProcessor<AssignResult>(),
        ShowDialogConditionChecker.OnConditionMetListener {

    private const val TAG = "VnSingleAssignProcessor"

    private val PUSH_TYPE = 107

    override val bodyClass: Class<AssignResult> = AssignResult::class.java

    // Push body cached until the dialog condition is met
    private var assignInfo by createCacheStore()

    private val audioService: IAudioPlayerService? by LazyFactory.create {
        SpearServiceLoader.getService(
            IAudioPlayerService::class.java
        )
    }
    private val vnApiService by LazyFactory.create {
        ApiServiceUtils.initApiService<DeliveryApi>(ApiHosts.getVnApiServer(), TAG)
    }

    init {
        // Runs once, on first access of the object, so this observer is added a single time.
        ShowDialogConditionChecker.instance.addObserver(this)
    }

    override val pushType: Int
        get() = PUSH_TYPE

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<AssignResult>.ParsedPushMessage) {
        // Runs before the foreground check, so both branches report the ACK. It is launched as a
        // coroutine, so the notification does not wait for the network call.
        reportACK(msg.body)

        if (ActivityTracker.isForeground()) {
            showNotification(msg)
            RNEventEmitter.vnPushArrivedEvent(
                seqId = pushId,
                pushSource = messageType,
                channelId = pushType,
                extra = rawBody,
                isFromClickPush = false
            )
        } else {
            stopAudio()
            showNotification(msg)
            // A later background push overwrites this value, so only the most recent assignment is
            // replayed.
            assignInfo = rawBody.toJson()
            LogManager.logWarning(TAG) {
                "Write cache to sp $assignInfo."
            }
        }
    }

    @AnyThread
    private fun reportACK(body: AssignResult): Job {
        // runCatching turns any thrown exception into a Result2.Failure, so a failed report is
        // only logged and never reaches onRawBodyParsed. The returned Job is not used by the
        // caller.
        return LoginScope.instance.launch(HandlerDispatchers.getApiDispatcher()) {
            val apiResponse =
                runCatching { vnApiService.getSingleAssignInfo(body.uniqueCode) }
                    .toResult2()

            when (apiResponse) {
                is Result2.Success<*> -> {
                    LogManager.logWarning(TAG) {
                        "reportACK() >>> report order/get_single_assign_info for[${body.uniqueCode}]\n${apiResponse.data}"
                    }
                }
                is Result2.Failure<*> -> {
                    LogManager.logVerbose(TAG) {
                        "reportACK() >>> fail to report order/get_single_assign_info for[${body.uniqueCode}]\n${apiResponse.cause}"
                    }
                }
            }
        }
    }

    private fun showNotification(msg: AbsWssPushProcessor<AssignResult>.ParsedPushMessage) {
        val data = msg.body
        // A status of "4" maps to vn_auto_accept and "1" to vn_manual_accept. Any other status,
        // such as "2", reports a null type.
        val scene = when (data.status) {
            SingleAssignType.AUTO.type -> "vn_auto_accept"
            SingleAssignType.MANUAL.type -> "vn_manual_accept"
            else -> null
        }
        NullUriNotificationHandler().showNotifyMessage(
            NotificationData(
                title = data.title
                    ?: AppUtils.getContext().resources.getString(R.string.fd_label_notify_and_event),
                content = data.msg,
                reportInfo = NotificationReportInfo(
                    sourceType = msg.sourceType.type,
                    msgId = msg.pushId,
                    type = scene
                )
            )
        )
    }

    private fun stopAudio() {
        // The immediate main dispatcher runs this inline when the caller is already on the main
        // thread; otherwise it posts to the main thread.
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher().immediate) {
            audioService?.stop()
            LogManager.logWarning(TAG) { "stop()" }
        }
    }

    override fun onConditionMet() {
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            val cache = assignInfo
            // This returns early once an earlier replay or parse failure has set the cache to an
            // empty string.
            if (cache.isNullOrBlank()) return@launch

            audioService?.stop()

            val body = cache.parseJsonElement()
            if (body == null) {
                LogManager.logWarning(TAG) {
                    "Read push body from sp $assignInfo."
                }
                // An unparseable cache is dropped, so it is not parsed again on the next call.
                assignInfo = ""
                return@launch
            }

            // pushId and messageType come from the processor's own state, not from the cached
            // JSON.
            val clickPN = PushActionLogReporter.instance
                .hasClickPN(pushId, messageType)
            RNEventEmitter.vnPushArrivedEvent(
                seqId = pushId,
                pushSource = messageType,
                channelId = pushType,
                extra = body.asJsonObject,
                isFromClickPush = clickPN
            )
            LogManager.logWarning(TAG) {
                "Read push body from sp $assignInfo."
            }
            // Clearing the cache after emitting stops a later condition event from replaying the
            // same assignment twice.
            assignInfo = ""
        }
    }

    /**
     * The type strings are compared against AssignResult.status in showNotification.
     */
    enum class SingleAssignType(val type: String) {
        AUTO("4"),
        MANUAL("1");
    }

    /**
     * Returns null from getClickIntentData for every assignment notification.
     */
    private class NullUriNotificationHandler : BaseNotificationHandler<AssignResult>() {
        override fun getClickIntentData(notificationData: NotificationData<AssignResult>): Uri? =
            null
    }
}
