/*
 * Makes three blocking POST calls to chat endpoints under ChatContext's base url: fetch
 * conversations by id, resolve a conversation id for an order and user pair, and mark a
 * conversation read. Each call checks its arguments locally first and returns early without any
 * request. It then posts a JSON body through the lazily obtained PostRequester and parses the
 * reply with Gson into a BaseDataResponse. A non-success reply becomes a ServerException, a
 * missing data field an EmptyResponseDataFieldException, a read or parse error the caught
 * exception itself, and a null service or response a NullNetworkServiceException. The first two
 * calls return Result2; markRead2 reduces every outcome to a Boolean.
 */
package com.dalveren.foody.driver.im.business.network.bff

import androidx.annotation.WorkerThread
import app.chat.ConversationIdsRequest
import app.chat.ConversationListResponse
import app.chat.readBody
import app.chat.ResponseDataType
import app.json.toJsonTree
import app.result3.Result2
import order.status.isActiveStatus
import chat.ChatLogger
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.im.ChatContext
import com.dalveren.foody.driver.im.UserRole
import com.dalveren.foody.driver.im.business.network.bff.common.Empty
import com.dalveren.foody.driver.im.business.network.bff.models.BaseDataResponse
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import com.dalveren.foody.driver.im.business.network.error.EmptyResponseDataFieldException
import com.dalveren.foody.driver.im.business.network.error.NullNetworkServiceException
import com.dalveren.foody.driver.im.business.network.error.ServerException
import com.google.gson.JsonObject
import network5.PostRequester

internal class ChatHttpService {

    /**
     * An empty bizConvs list passes the check, because any() over no entries is false, and is
     * still posted.
     */
    internal fun getConversationListByIds2(conversationIdsRequest: ConversationIdsRequest): Result2<ConversationListResponse> {
        // every entry must be of a supported biz id and carry only positive conversation ids
        if (conversationIdsRequest.bizConvs.any { cro ->
                !listOf(1, 4, 6).contains(cro.bizId) ||
                    cro.conversationIds.any { (it.safelyToLong() ?: 0L) <= 0L }
            }
        ) {
            val msg = "invalid params: conversationIdsRequest[$conversationIdsRequest]"
            ChatLogger.log(msg)
            return Result2.Failure(IllegalArgumentException(msg))
        }

        val url = ApiPaths.getConversationListByIdsUrl()
        // If networkService is null, or doPost returns null, the let block is skipped and
        // execution falls through to the NullNetworkServiceException at the end.
        networkService?.doPost(url, conversationIdsRequest.toJsonTree())?.let { resp ->
            try {
                // Any exception thrown while reading or parsing the body is caught below and
                // returned as a Failure carrying that exception.
                val baseR: BaseDataResponse<ConversationListResponse> = Gsons.instance.default.fromJson(readBody(resp), ResponseDataType(ConversationListResponse::class.java))
                if (!baseR.isSuccess()) {
                    return Result2.Failure(ServerException(baseR.errorMsg, baseR.errorCode.toInt()).also {
                        ChatLogger.log("getConversationListByIds() failed. msg: ${it.message}")
                    })
                }
                if (ConversationListResponse::class == Empty::class) {
                    val empty = Empty() as ConversationListResponse
                    ChatLogger.log("getConversationListByIds() success. $empty")
                    return Result2.Success(empty)
                }
                // Success needs non-null data; a reply marked successful but without data still
                // ends as a Failure.
                return baseR.data?.let {
                    ChatLogger.log("getConversationListByIds() success. $it")
                    Result2.Success(it)
                } ?: run {
                    val e = EmptyResponseDataFieldException()
                    ChatLogger.log("getConversationListByIds() failed. msg: ${e.message}")
                    Result2.Failure(e)
                }
            } catch (e: Exception) {
                ChatLogger.log("getConversationListByIds() failed. msg: ${e.message}")
                return Result2.Failure(e)
            }
        }
        return Result2.Failure(NullNetworkServiceException())
    }

    /**
     * @param orderId spf 和 spx instant订单填ID,其他填null
     */
    @WorkerThread
    internal fun getConversionId2(orderId: String?, chatTargetUid: Long, bizId: Int): Result2<ConversationID> {
        // This is the same provider ChatDB checks, so a non-positive id, for example 0, fails here
        // before any request is sent.
        val myUid = ChatContext.instance.getUserIdProvider().invoke().toLong()
        // orderId may be null or blank only for bizId 6. For example, bizId 1 with a null orderId
        // fails, while bizId 6 with a null orderId passes.
        if (myUid <= 0L || chatTargetUid <= 0L || (orderId.isNullOrBlank() && bizId != 6)) {
            val msg = "invalid params: bizId[$bizId] orderId[$orderId] chatTargetUid[$chatTargetUid] myUid[$myUid]"
            ChatLogger.log(msg)
            return Result2.Failure(IllegalArgumentException(msg))
        }
        ChatLogger.log(
            "getConversionId() ready to post get_conversation_id\norderId[$orderId]\nchatTargetUid[$chatTargetUid]\nbizId[$bizId]"
        )
        val url = ApiPaths.getConversionIdUrl()
        networkService?.doPost(
            url,
            JsonObject().apply {
                addProperty("biz_id", bizId)
                add(
                    "biz_conv_reference",
                    JsonObject().apply {
                        add(
                            bizIdToConvRefName(bizId),
                            JsonObject().apply {
                                // Leaving order_id out for bizId 6 mirrors the validation above,
                                // which is the only case where orderId can be blank.
                                if (bizId != 6) {
                                    addProperty("order_id", orderId)
                                }
                                // The role decides which field carries the caller's own uid. BUYER
                                // puts myUid in the buyer field and the target in driver_id; every
                                // other role swaps them.
                                when (ChatContext.instance.userRole) {
                                    UserRole.BUYER -> {
                                        addProperty("shopee_user_id", myUid)
                                        addProperty("driver_id", chatTargetUid)
                                    }

                                    else -> {
                                        addProperty("driver_id", myUid)
                                        addProperty("shopee_user_id", chatTargetUid)
                                    }
                                }
                            }
                        )
                    }
                )
            }
        )?.let { resp ->
            try {
                // The same reply handling as getConversationListByIds2 applies: a server error,
                // missing data or a parse exception each become a Failure.
                val baseR: BaseDataResponse<ConversationID> = Gsons.instance.default.fromJson(readBody(resp), ResponseDataType(ConversationID::class.java))
                if (!baseR.isSuccess()) {
                    return Result2.Failure(ServerException(baseR.errorMsg, baseR.errorCode.toInt()).also {
                        ChatLogger.log("getConversionId() failed. msg: ${it.message}")
                    })
                }
                if (ConversationID::class == Empty::class) {
                    val empty = Empty() as ConversationID
                    ChatLogger.log("getConversionId() success. $empty")
                    return Result2.Success(empty)
                }
                return baseR.data?.let {
                    ChatLogger.log("getConversionId() success. $it")
                    Result2.Success(it)
                } ?: run {
                    val e = EmptyResponseDataFieldException()
                    ChatLogger.log("getConversionId() failed. msg: ${e.message}")
                    Result2.Failure(e)
                }
            } catch (e: Exception) {
                ChatLogger.log("getConversionId() failed. msg: ${e.message}")
                return Result2.Failure(e)
            }
        }
        return Result2.Failure(NullNetworkServiceException())
    }

    // 也用第二个参数判断一下
    @WorkerThread
    internal fun markRead2(conversationID: Long, lastMsgId: Long, bizId: Int): Boolean {
        // Returns false without sending a request when either id is not positive or the bizId
        // fails isActiveStatus().
        if (conversationID <= 0L || lastMsgId <= 0L || !bizId.isActiveStatus()) {
            ChatLogger.log("invalid params: conversationID[$conversationID] lastMsgId[$lastMsgId] bizId[$bizId]")
            return false
        }

        // Both ids are sent as JSON strings, while biz_id is sent as a number.
        val url = ApiPaths.getReadConversationUrl()
        networkService?.doPost(
            url,
            JsonObject().apply {
                addProperty("biz_id", bizId)
                addProperty("conversation_id", "$conversationID")
                addProperty("msg_id", "$lastMsgId")
            }
        )?.let { resp ->
            try {
                // The data type is Empty, so success is decided by isSuccess() and the parsed data
                // is not used.
                val baseR: BaseDataResponse<Empty> = Gsons.instance.default.fromJson(readBody(resp), ResponseDataType(Empty::class.java))
                if (!baseR.isSuccess()) {
                    val e = ServerException(baseR.errorMsg, baseR.errorCode.toInt())
                    ChatLogger.log("markRead() failed. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                    return false
                }
                if (Empty::class == Empty::class) {
                    val s = Empty()
                    ChatLogger.log("markRead() success. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                    return true
                }
                return baseR.data?.let {
                    ChatLogger.log("markRead() success. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                    true
                } ?: run {
                    val e = EmptyResponseDataFieldException()
                    ChatLogger.log("markRead() failed. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                    false
                }
            } catch (e: Exception) {
                ChatLogger.log("markRead() failed. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                return false
            }
        }
        // Reached when networkService or the response is null, which callers cannot tell apart
        // from a server-side failure.
        return false
    }

    /**
     * Maps the bizIds accepted by getConversationListByIds2 (1, 4, 6) to the key of the reference
     * object; any other value is logged and given the bizId 1 key.
     */
    fun bizIdToConvRefName(bizId: Int): String {
        return when (bizId) {
            1 -> "shopee_food_biz_conv_reference"
            4 -> "spx_instant_conv_reference"
            6 -> "buyer_food_driver_conv_reference"
            else -> {
                ChatLogger.log("bizId2ConvRef() >>> illegal unsupported biz_id[$bizId]")
                "shopee_food_biz_conv_reference"
            }
        }
    }

    /**
     * Every request path treats a null here as a failure instead of throwing.
     */
    val networkService: PostRequester? by LazyFactory {
        ChatContext.instance.networkService
    }

    object ApiPaths {
        /**
         * URLs are rebuilt from ChatContext's baseUrl on each call, so a changed base url applies
         * to the next request.
         */
        fun getConversionIdUrl(): String {
            return "${ChatContext.instance.baseUrl}/api/v4/chat/get_conversation_id"
        }

        fun getConversationListByIdsUrl(): String {
            return "${ChatContext.instance.baseUrl}/api/v4/chat/get_conversation_list_by_ids"
        }

        fun getReadConversationUrl(): String {
            return "${ChatContext.instance.baseUrl}/api/v4/chat/read_conversation"
        }
    }
}
