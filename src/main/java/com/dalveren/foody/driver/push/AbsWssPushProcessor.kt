/*
 * Base dispatcher for websocket pushes of one body type. dispatch checks the data section field by
 * field and parses the body with Gson into bodyClass. It then wraps the body with its metadata in
 * a ParsedPushMessage and hands it to onRawBodyParsed. Each rejection reports an invalid field to
 * Boussole and marks the push item read, as the success path also does. messageType and pushId are
 * set when each dispatch starts and stay until the next one. Helpers resolve action URLs, create a
 * string preference store keyed by the subclass and classify push sources as offline.
 */
package com.dalveren.foody.driver.push

import android.net.Uri
import app.eldanor.EldaNorUrlBuilder
import app.json.toJsonString
import app.logging2.logInfo
import app.logging2.logWarning
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.service.PushSourceType
import push.PushDispatcher
import push.message.PushMessageWithSource
import sp.StringSpDelegate

abstract class AbsWssPushProcessor<PushBody : Any> : PushDispatcher {

    abstract val pushType: Int
    abstract val bodyClass: Class<PushBody>

    /**
     * This is the runtime subclass name, so both log tags and the cache store key differ per
     * processor.
     */
    private val tag: String = this::class.java.simpleName
    var messageType: Int? = null
        private set
    var pushId: String? = null
        private set

    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        logWarning(tag) { "On new push message arrived, ${pushMessage.toJsonString()}, isSync: $isSync." }
        // These are set before validation, so a rejected message still overwrites them.
        messageType = pushMessage.pushSourceType.type
        pushId = pushMessage.traceId

        val data: PushDataSection? = pushMessage.data
        if (data == null) {
            logInfo(tag) { "ignore this push message because data is null." }
            logInvalidField("PushMessage.data")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }

        val rawBody =
            data.body ?: kotlin.run {
                logInfo(tag) { "ignore this push because body is null." }
                logInvalidField("PushDataSection.body")
                PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
                return
            }

        // A missing create_time, or one that safelyToLong turns into null, drops the message.
        val createTime =
            data.create_time?.safelyToLong() ?: kotlin.run {
                logInfo(tag) { "ignore this push message because createTime is invalid. createTime = ${data.create_time}" }
                logInvalidField("PushDataSection.create_time")
                PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
                return
            }

        // A null parse result drops the message and is logged under the field name
        // PushMessage.body.
        val body: PushBody =
            Gsons.default.safelyFromJsonElement(rawBody, bodyClass) ?: kotlin.run {
                logInfo(tag) { "ignore this push because parse body failed." }
                logInvalidField("PushMessage.body")
                PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
                return
            }

        // A missing seq_id becomes an empty string through orEmpty.
        val value: ParsedPushMessage = ParsedPushMessage(
            createTime = createTime,
            channel = data.channel,
            body = body,
            seqId = data.seq_id.orEmpty(),
            isSync = isSync,
            sourceType = pushMessage.pushSourceType,
        )
        // The hook runs before the item is marked read. If the hook throws, the mark on the next
        // line is not reached.
        onRawBodyParsed(rawBody, value)
        PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
    }

    // Hook for subclasses; does nothing by default.
    open fun onRawBodyParsed(rawBody: JsonObject, msg: ParsedPushMessage) {
    }

    /**
     * Carries push metadata with a body of any type T. withBody builds a ParsedPushMessage that
     * keeps the same metadata but swaps in a parsed PushBody.
     */
    inner class PushMessageTemplate<T>(val createTime: Long, val channel: Int, val seqId: String, val isSync: Boolean, val sourceType: PushSourceType, val body: T) {
        fun withBody(parsedBody: PushBody): ParsedPushMessage = ParsedPushMessage(
            createTime = createTime,
            channel = channel,
            body = parsedBody,
            seqId = seqId,
            isSync = isSync,
            sourceType = sourceType
        )
    }

    /**
     * As an inner class, pushId reads the processor's current field on each access. It therefore
     * reflects whichever dispatch ran last, not necessarily the one that built this message.
     */
    inner class ParsedPushMessage(val createTime: Long, val channel: Int, val body: PushBody, val seqId: String, val isSync: Boolean, val sourceType: PushSourceType) {
        /** The parsed body, read as the order it carries by the order processors. */
        val order: PushBody get() = body
        /** The trace id of the message the processor is handling. */
        val pushId: String? get() = this@AbsWssPushProcessor.pushId
    }

    /**
     * Null or blank input gives "". A link that DeepLinkManager verifies is returned unchanged.
     * Otherwise the result is EldaNorUrlBuilder's resolution, or "" when that is null.
     */
    fun resolveActionUrl(actionUrl: String?): String {
        if (actionUrl.isNullOrBlank()) {
            return ""
        }
        val uri = Uri.parse(actionUrl)
        return when {
            DeepLinkManager.verify(uri, true) ->
                actionUrl

            else -> {
                EldaNorUrlBuilder.resolveUrl(actionUrl).orEmpty()
            }
        }
    }

    internal fun createCacheStore(): StringSpDelegate {
        // Each call builds a new delegate over the fixed name "push_cache_sp", with the subclass
        // tag and an empty default.
        return StringSpDelegate("push_cache_sp", tag, "")
    }

    /**
     * The when has no else branch, so a new PushSourceType value stops this from compiling until
     * it is classified.
     */
    fun PushSourceType.isOfflineSource(): Boolean = when (this) {
        PushSourceType.NotiSSOffline,
        PushSourceType.FoodyOffline -> true
        PushSourceType.NotiSSOnline,
        PushSourceType.FoodyOnline -> false
    }

    fun logInvalidField(fieldName: String) {
        // Every invalid field shares error code 80200001; only the message names the field.
        Boussole.error(
            code = 80200001,
            msg = "invalid $fieldName",
        )
    }

    companion object
}
