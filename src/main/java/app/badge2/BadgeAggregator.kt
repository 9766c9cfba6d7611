/*
 * Combines badge sources into one BadgeInfo: counts are summed and the status with the highest
 * value is kept, while sources with null data are skipped.
 */
package app.badge2

import app.badge.BadgeInfo
import app.badge.BadgeManager2
import app.badge.BadgeSource
import com.dalveren.android.badge.BadgeStatus
import kotlin.math.max

class BadgeAggregator : BadgeManager2.BadgeMerger {

    override fun merge(badgeItemList: List<BadgeSource>): BadgeInfo {
        val output = BadgeInfo()
        val iterator: Iterator<BadgeSource> = badgeItemList.iterator()
        while (iterator.hasNext()) {
            val input: BadgeInfo = iterator.next().data ?: continue
            output.count = output.count + input.count
            // Example: inputs valued 1 and 3 give fromValue(3), whatever their order.
            output.status = BadgeStatus.fromValue(
                max(input.status.value, output.status.value)
            )
        }
        return output
    }
}
