/*
 * Holds the display state for the hub slot summary and handles its button actions. update copies
 * fields from a SlotIncomeOverview into string LiveData, turning nulls into "". The two visibility
 * flags are derived from those strings. reportGoodJob and reportSlotDetails send a click event and
 * set actionDone to true, which the screen uses to close itself. Every setter writes with
 * setValue, so all calls must run on the main thread.
 */
package com.dalveren.foody.driver.order.hub

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.model.income.SlotIncomeOverview
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.services.SpearServiceLoader

class HubSlotSummaryViewModel : ViewModel() {

    val uiBean: MutableLiveData<SlotIncomeOverview> = MutableLiveData()
    private val titleData: MutableLiveData<String> = MutableLiveData("")
    val title: LiveData<String> = titleData
    private val subtitleData: MutableLiveData<String> = MutableLiveData("")
    val subtitle: LiveData<String> = subtitleData
    private val statusData: MutableLiveData<String> = MutableLiveData("")
    val status: LiveData<String> = statusData
    private val slotIdData: MutableLiveData<String> = MutableLiveData("")
    val slotId: LiveData<String> = slotIdData
    private val footerData: MutableLiveData<String> = MutableLiveData("")
    val footer: MutableLiveData<String> = footerData
    /**
     * True only when the slotId string, which update fills from hubAdditionalIncome, converts to a
     * value above 0: "1500" gives true, while "0" or a null conversion (counted as 0L) gives
     * false.
     */
    val hasTitle: LiveData<Boolean> = slotId.map {
        (it.safelyToLong() ?: 0L) > 0L
    }
    /**
     * Follows footer, which holds totalHubBonusFee, using the same above-zero test.
     */
    val hasSubtitle: LiveData<Boolean> = footer.map {
        (it.safelyToLong() ?: 0L) > 0L
    }

    /**
     * No value until an action runs; it is only ever set to true and is never reset.
     */
    private val actionDoneData: MutableLiveData<Boolean> = MutableLiveData()
    val actionDone: LiveData<Boolean>
        get() = actionDoneData

    @MainThread
    fun reportGoodJob() {
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_hub_good_job",
            targetType = "ok",
            operation = "click",
            data = JsonObject()
                .append("driver_id", LoginRepository.getDriverInfo().driverId)
                .append("slot_id", uiBean.value?.slotId ?: "")
        )
        actionDoneData.value = true
    }

    @MainThread
    fun reportSlotDetails() {
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_hub_good_job",
            targetType = "slot_details",
            operation = "click",
            data = JsonObject()
                .append("driver_id", LoginRepository.getDriverInfo().driverId)
                .append("slot_id", uiBean.value?.slotId ?: "")
        )

        // The route argument reads "slotId=null" when no uiBean is set, unlike the tracker, which
        // sends "". If no IReactService is found, no page opens but actionDone is still set.
        SpearServiceLoader.getService(IReactService::class.java)?.openRNPage(
            "@shopee-rn/main/HUB_PERFORMANCE", "slotId=${uiBean.value?.slotId}"
        )
        actionDoneData.value = true
    }

    @MainThread
    fun reportImpression() {
        // Unlike the click events, this event sends no targetType.
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_hub_good_job",
            operation = "impression",
            data = JsonObject()
                .append("driver_id", LoginRepository.getDriverInfo().driverId)
                .append("slot_id", uiBean.value?.slotId ?: "")
        )
    }

    @MainThread
    fun update(uiBean: SlotIncomeOverview) {
        LogManager.logWarning(TAG) { "update() >>> uiBean:\n$uiBean" }
        // The stored bean is set first, so the tracker calls made afterwards read its slotId.
        this.uiBean.value = uiBean

        titleData.value = uiBean.title ?: ""
        subtitleData.value = uiBean.totalIncome ?: ""
        statusData.value = uiBean.totalShippingFee ?: ""
        slotIdData.value = uiBean.hubAdditionalIncome ?: ""
        footerData.value = uiBean.totalHubBonusFee ?: ""
    }

    companion object {

        private const val TAG = "HubSlotSummaryViewModel"
    }
}
