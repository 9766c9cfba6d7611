/*
 * Builds the chat toolbar state for one conversation: the title, the food order details, the
 * express orders tied to the buyer, the header tag, error text and a map of contact phones.
 * updateConvInfo is the entry point. It stores the conversation and its bizId and takes the
 * orderId for bizId 1 or 4. Then it either loads the order detail or, when bizId is 6 and no
 * orderId is set, scans the driver's deliveries for orders to the same buyer. Network work runs
 * through launchOnIo, and results are written back inside switchToMainThread or through postValue.
 * The contact map is shared, and refreshChatHead fills its missing entries before showing the
 * phone dialog.
 */
package com.dalveren.foody.driver.im.business

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.user.switchToMainThread
import app.chat3.ChatOrderTagInfo
import app.chat3.DeliveryOrderInfo
import app.chat3.DeliveryOrderWithUnfinished
import app.chat3.ExpressOrderInfo
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnIo
import com.dalveren.foody.driver.conditiontask.internal.utils.whenNullOrBlank
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import appstate.AppContextHolder as AppUtils
import delivery3.DeliveryStatusHolder
import delivery3.DeliveryDetailResp
import app.logging2.LogManager
import app.result3.Result2 as Result

class ChatToolbarViewModel : ViewModel() {
    /**
     * Null until updateConvInfo runs; while null, getBuyerId gives null and updateBuyerInfo falls
     * back to the generic title.
     */
    private var convInfo: ConvInfo? = null

    /**
     * Stays 0 until updateConvInfo; with 0, getOrderInfo only takes its unknown-bizId branch.
     */
    private var bizId: Int = 0

    private val titleLiveData = MutableLiveData<String>()
    val title: LiveData<String> = titleLiveData

    private val orderInfoLiveData = MutableLiveData<DeliveryOrderWithUnfinished>()
    val orderInfo: LiveData<DeliveryOrderWithUnfinished> = orderInfoLiveData

    // contact phone numbers keyed by contact type
    private val contactInfos: MutableLiveData<HashMap<Int, String>> =
        MutableLiveData<HashMap<Int, String>>(hashMapOf())

    private val errorLiveData = MutableLiveData<String>()
    val error: LiveData<String> = errorLiveData

    private val relatedOrdersLiveData = MutableLiveData<List<ExpressOrderInfo>>()
    val relatedOrders: LiveData<List<ExpressOrderInfo>> = relatedOrdersLiveData

    private val headerInfoLiveData = MutableLiveData<ChatOrderTagInfo>()
    val headerInfo: LiveData<ChatOrderTagInfo> = headerInfoLiveData
    /**
     * Only updateFoodOrderInfo sets this, from deliveryId; for express orders it stays "" when
     * handed to the phone dialog.
     */
    private var referenceId = ""
    /**
     * Set by updateConvInfo for bizId 1 or 4, or by updateOrderCode; for bizId 6 it keeps whatever
     * value it already held.
     */
    private var orderId = ""

    /**
     * Service type 1 goes to the food path and 2, 3 or 4 to the express path; any other type is
     * dropped without an error. Failure uses postValue because this runs off the main thread.
     */
    private suspend fun loadOrderInfo(orderId: String, serviceType: Int) {
        when (val result = FoodyChatRepo.getDeliveryDetailByOrderId(orderId, serviceType)) {
            is Result.Success -> when (serviceType) {
                1 -> {
                    updateFoodOrderInfo(result.data)
                }
                2, 3, 4 -> {
                    updateSpxOrderInfo(result.data)
                }
                else -> {}
            }

            is Result.Failure -> {
                errorLiveData.postValue(AppUtils.getContext().getString(R.string.server_error))
            }
        }
    }

    /**
     * Reads the buyer id from the conversation branch that matches bizId; a null result makes
     * getRelatedOrders return before any request.
     */
    private fun getBuyerId(): String? {
        return when (bizId) {  // biz_id
            1 -> convInfo?.convInfoContent?.foodConvInfo?.buyerId?.toString()
            4 -> convInfo?.convInfoContent?.spxConvInfo?.buyerId?.toString()
            6 -> convInfo?.convInfoContent?.buyerDriverConvInfo?.buyerId?.toString()
            else -> null
        }
    }

    /**
     * Uses LiveData value assignment, so callers must be on the main thread: updateConvInfo,
     * refreshChatHead, and the switchToMainThread block in updateFoodOrderInfo.
     */
    private fun updateBuyerInfo() {
        val buyerInfo = when (bizId) {  // biz_id
            1 -> convInfo?.convInfoContent?.foodConvInfo?.buyerInfo
            4 -> convInfo?.convInfoContent?.spxConvInfo?.buyerInfo
            6 -> convInfo?.convInfoContent?.buyerDriverConvInfo?.buyerInfo
            else -> null
        }
        // A non-blank nickName becomes the title, with userName as the fallback; a non-blank phone
        // is stored under key 3. With no buyer info, the title becomes the generic
        // chat_head_title.
        buyerInfo?.also { user ->
            user.nickName.also {
                if (!it.isNullOrBlank()) {
                    titleLiveData.value = buyerInfo.nickName
                }
            }.whenNullOrBlank {
                titleLiveData.value = buyerInfo.userName
            }
            user.phoneNumber?.let { phone ->
                if (phone.isNotBlank()) {
                    // buyer phone
                    contactInfos.value = contactInfos.value?.apply { put(3, phone) }
                }
            }
        } ?: titleLiveData.setValue(Utils.getResString(R.string.chat_head_title))
    }

    /**
     * Maps bizId to a service type: 1 loads as food (1), and 4 or 6 load as express (3). Null or
     * blank ids return before anything is launched.
     */
    private fun getOrderInfo(orderId: String?) {
        if (orderId.isNullOrBlank()) return
        launchOnIo {
            when (bizId) {
                1 -> loadOrderInfo(orderId, 1)
                4, 6 -> loadOrderInfo(orderId, 3)
                else -> {
                    // The error text is posted only in debug builds; other builds only log it.
                    if (AppUtils.isDebugEnabled) {
                        errorLiveData.postValue("unknown biz_id: $bizId")
                    }
                    LogManager.logVerbose(TAG) { "getOrderInfo() >>> receive unknown biz_id: $bizId" }
                }
            }
        }
    }

    /**
     * Keeps the orders whose receiverId equals the buyer id and whose serviceType is 2 or 4.
     * Example: buyer "42" with orders (42, type 2), (42, type 3) and (7, type 2) keeps only the
     * first one. Each kept order is tagged with bizId 6 and the current title as buyerName.
     */
    private fun getRelatedOrders() {
        val buyerId = getBuyerId() ?: return
        launchOnIo {
            val resp = DeliveriesHelper.fetchDiffResult().getOrNull()
            // A failed fetch or a missing deliveries list ends here quietly, without posting an
            // error.
            if (resp != null) resp.data?.deliveries?.let {
                val filteredList: MutableList<ExpressOrderInfo> = it.mapNotNull { it }.mapNotNull { delivery ->
                    delivery.deliveryOrders?.mapNotNull {
                        val buyerIdByOrder = it.order?.receiverId
                        val deliveryInfo = it.deliveryOrderContent
                        if (buyerIdByOrder == buyerId
                            && (deliveryInfo?.serviceType == 2 || deliveryInfo?.serviceType == 4)
                        ) {
                            ExpressOrderInfo(
                                bizId = 6,
                                orderId = it.deliveryOrderContent?.orderId ?: "",
                                driverDeliveryOrderId = it.deliveryOrderContent?.driverDeliveryOrderId ?: "",
                                serviceType = it.deliveryOrderContent?.serviceType ?: 0,
                                buyerName = titleLiveData.value,
                                deliveryStatus = it.deliveryOrderContent?.deliveryStatus ?: 0,
                                deliveryOrderId = it.deliveryOrderContent?.id ?: "",
                                referenceOrderId = it.order?.referenceOrderId ?: "",
                            )
                        } else {
                            null
                        }
                    }
                }.flatten().toMutableList()

                switchToMainThread {
                    // An empty result leaves earlier related orders and header untouched; the
                    // header takes its service type from the first match.
                    if (filteredList.size > 0) {
                        relatedOrdersLiveData.value = filteredList
                        headerInfoLiveData.value = ChatOrderTagInfo(
                            bizId = 6, // biz_id for orders related to buyer
                            serviceType = filteredList.firstOrNull()?.serviceType ?: 0
                        )
                    }
                }
            }
        }
    }

    /**
     * Reloads the buyer data when key 3 is missing and the order data when key 4 is missing.
     * getOrderInfo runs asynchronously, so the dialog below gets the map as it stands, and new
     * phones show only on a later call.
     */
    fun refreshChatHead() {
        if (contactInfos.value?.get(3) == null) {
            updateBuyerInfo()
        }
        if (contactInfos.value?.get(4) == null) {
            getOrderInfo(orderId)
        }
        contactInfos.value?.let { ChatUtils.showPhoneDialog(it, referenceId) }
    }

    /**
     * False when relatedOrders was never set. Otherwise it needs at least one order with
     * isDeliveryStatusUnlisted and at least one stored phone.
     */
    fun hasActiveOrderAndContact(): Boolean {
        return (relatedOrdersLiveData.value?.any { it.isDeliveryStatusUnlisted } ?: false)
                && contactInfos.value?.isNotEmpty() == true
    }

    /**
     * 更新聊天室头部订单信息
     * parameter convInfo 聊天室信息
     */
    fun updateConvInfo(convInfo: ConvInfo) {
        this.convInfo = convInfo
        bizId = convInfo.bizId
        when (bizId) {
            1 -> orderId = convInfo.convInfoContent?.foodConvInfo?.orderId ?: ""
            4 -> orderId = convInfo.convInfoContent?.spxConvInfo?.orderId ?: ""
        }
        // For bizId 1 the title is set later in updateFoodOrderInfo, where it depends on delivery
        // status.
        if (bizId == 4 || bizId == 6) {
            updateBuyerInfo()
        }
        if (orderId.isNotBlank()) {
            getOrderInfo(orderId)
        }
        // Runs only when orderId is blank, so the buyer-wide order scan happens only for bizId 6
        // without a known order.
        orderId.whenNullOrBlank {
            LogManager.logVerbose(TAG) { "mConversationInfoObserver >>> empty orderId !!!" }
            when (bizId) {
                6 -> getRelatedOrders()
            }
        }
    }

    /**
     * Sets the reference-order phone (key 4), the title and referenceId, then fetches unfinished
     * deliveries and store info. It ends by publishing the order and header on the main thread.
     */
    private suspend fun updateFoodOrderInfo(deliveryOrderInfo: DeliveryDetailResp) {
        LogManager.logDebug(TAG) { "getDeliveryOrderInfo() >>> $deliveryOrderInfo" }
        switchToMainThread {
            deliveryOrderInfo.referOrder?.phone?.let {
                if (it.isNotBlank()) {
                    // reference order phone
                    contactInfos.value = contactInfos.value?.apply { put(4, it) }
                }
            }
            // Delivery statuses held by DeliveryStatusHolder show the generic title instead of the
            // buyer name.
            if (!DeliveryStatusHolder.getStatusCodes().contains(deliveryOrderInfo.deliveryStatus)) {
                updateBuyerInfo()
            } else {
                titleLiveData.value = Utils.getResString(R.string.chat_head_title)
            }
        }
        // Written from the calling coroutine rather than inside switchToMainThread, unlike the
        // LiveData updates above.
        referenceId = deliveryOrderInfo.deliveryId ?: ""
        val res = deliveryOrderInfo.driverDeliveryOrderId?.let {
            FoodyChatRepo.getUnfinishedDeliveriesByGroupId(it, 1)
        }
        // A missing driverDeliveryOrderId or a failed lookup leaves res null; the flow goes on
        // with unfinishedDeliveries null.
        if (res == null) {
            LogManager.logVerbose(TAG) {
                "getAndUpdateDeliveryOrderInfo failed due to failing getDeliveriesByGroupId"
            }
        }

        // Stores the merchant phone under key 0. DeliveryOrderInfo takes the ViewModel's orderId
        // field rather than a value from the response.
        val storeId = deliveryOrderInfo.storeId.toString()
        when (val result = FoodyChatRepo.getStoreInfo(storeId)) {
            is Result.Success -> {
                result.data.let {
                    switchToMainThread {
                        it.store?.contact_phone?.let { phone ->
                            if (phone.isNotBlank()) {
                                // merchant phone
                                contactInfos.value = contactInfos.value?.apply { put(0, phone) }
                            }
                        }
                        val orderWithUnfinished = DeliveryOrderWithUnfinished(
                            deliveryOrderInfo = DeliveryOrderInfo(
                                bizId = 1,
                                orderId = orderId,
                                deliveryOrderId = deliveryOrderInfo.deliveryId ?: "",
                                storeId = deliveryOrderInfo.storeId.toString(),
                                merchantName = it.store?.name ?: "",
                                deliveryOrderPickUpSeq = deliveryOrderInfo.pickUpSeq.toString(),
                                deliveryStatus = deliveryOrderInfo.deliveryStatus,
                                driverDeliveryOrderId = deliveryOrderInfo.driverDeliveryOrderId
                            ),
                            unfinishedDeliveries = res
                        )
                        orderInfoLiveData.value = orderWithUnfinished
                        headerInfoLiveData.value = ChatOrderTagInfo(
                            bizId = 1,
                            pickupSeq = deliveryOrderInfo.pickUpSeq,
                            serviceType = 1
                        )
                    }
                }
            }
            is Result.Failure -> {
                errorLiveData.postValue(AppUtils.getContext().getString(R.string.server_error))
            }
        }
    }

    /**
     * The local orderId here shadows the field. A reference order id is fetched only for
     * serviceType 2 with a non-blank id. Example: serviceType 4 skips the lookup and stores "".
     */
    suspend fun updateSpxOrderInfo(deliveryOrderInfo: DeliveryDetailResp) {
        LogManager.logDebug(TAG) { "getExpressOrderInfo() >>> $deliveryOrderInfo" }
        val orderId = deliveryOrderInfo.orderId ?: ""
        val serviceType = deliveryOrderInfo.serviceType
        val referOrderId = if (serviceType != 2 || orderId.isBlank()) null
        else when (val res = FoodyChatRepo.getSPXOrderDetail(orderId)) {
            is Result.Success -> res.data.content?.referenceOrderId
            is Result.Failure -> null
        }


        switchToMainThread {
            // Replaces the related orders with this single order, tagged with the ViewModel's
            // current bizId.
            relatedOrdersLiveData.value = listOf(
                ExpressOrderInfo(
                    bizId = bizId,
                    orderId = deliveryOrderInfo.orderId ?: "",
                    driverDeliveryOrderId = deliveryOrderInfo.driverDeliveryOrderId ?: "",
                    serviceType = deliveryOrderInfo.serviceType,
                    deliveryStatus = deliveryOrderInfo.deliveryStatus,
                    deliveryOrderId = deliveryOrderInfo.deliveryId ?: "",
                    referenceOrderId = referOrderId ?: ""
                )
            )
            headerInfoLiveData.value = ChatOrderTagInfo(
                bizId = bizId,
                serviceType = deliveryOrderInfo.serviceType
            )
        }
    }

    /**
     * Ignores orderType and starts no load; the new id is used by the next refreshChatHead or
     * updateConvInfo.
     */
    fun updateOrderCode(orderType: Int, orderCode: String) {
        orderId = orderCode
    }

    companion object {
        private const val TAG = "ChatToolbarViewModel"
    }
}
