/*
 * Maps a fetched SlotIncomeSummary to the SlotIncomeOverview shown for one slot, copying the
 * income fields one to one and building a title from the slot's start and end times.
 */
package app.model.income

import app.text.TimeFormatter
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils

/**
 * Description: 负责处理 income 相关 mapper
 */
fun SlotIncomeSummary.toOverview() = SlotIncomeOverview(
    title = buildSlotTitle(this),
    totalIncome = this.totalIncome,
    totalShippingFee = this.hubShippingFeeIncome,
    hubAdditionalIncome = this.additionalIncome,
    totalHubBonusFee = this.hubBonusIncome,
    slotId = this.slotId,
)

private fun buildSlotTitle(slotIncomeSummary: SlotIncomeSummary): String {
    val res = Utils.getResString(R.string.hub_slot_popup_title)
    // A missing start or end time becomes an empty string, so the format still receives two
    // arguments.
    val startTime = slotIncomeSummary.intervalStart?.let {
        TimeFormatter.formatHourMinute(
            it
        )
    } ?: ""
    val endTime = slotIncomeSummary.intervalEnd?.let {
        TimeFormatter.formatHourMinute(
            it
        )
    } ?: ""
    // The start time fills the resource's first placeholder and the end time the second.
    return String.format(res, startTime, endTime)
}
