/*
 * Collects per-day chart items and turns each index into display text: a localized date, an
 * order-count string and a formatted amount, plus bar heights scaled to the largest amount.
 * Callers add items through addItem and then read them by index. An index outside the list gives
 * null rather than throwing.
 */
package app.chart

import android.content.Context
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.setting.LanguageManager
import java.text.SimpleDateFormat
import java.util.Calendar

class OrderChartData(val context: Context) : ChartDataSource {

    val items = mutableListOf<ChartItemData>()

    fun addItem(itemData: ChartItemData) {
        // contains uses data class equality, so only an item equal in every field, hasData
        // included, is skipped.
        if (!items.contains(itemData)) {
            items.add(itemData)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItem(chartIndex: Int): ChartItemData? {
        return items.getOrNull(chartIndex)
    }

    override fun getDateLabel(chartIndex: Int): String? {
        return items.getOrNull(chartIndex)?.let {
            // This returns from getDateLabel itself, so an item without a date yields null.
            it.date ?: return null
            when (it.dayOfWeek) {
                // Sunday and Monday labels also carry the month, e.g. "Mon\n3 Jun", while other
                // days, and a null dayOfWeek, show only weekday and day number.
                Calendar.SUNDAY, Calendar.MONDAY -> {
                    SimpleDateFormat("EEE\nd MMM", LanguageManager.getLocale())
                            .format(it.date)
                }
                else -> {
                    SimpleDateFormat("EEE\nd", LanguageManager.getLocale())
                            .format(it.date)
                }
            }
        }
    }

    override fun getOrderLabel(chartIndex: Int): String? {
        return if (chartIndex >= 0 && chartIndex < items.size) {
            val item = items[chartIndex]
            // Counts of zero and one both use the singular string resource.
            if (item.orderCount <= 1)
                String.format(context.getString(R.string.chart_1_order), item.orderCount)
            else
                String.format(context.getString(R.string.chart_n_orders), item.orderCount)
        } else {
            null
        }
    }

    override fun getAmountLabel(chartIndex: Int, withUnit: Boolean): String? {
        return if (chartIndex >= 0 && chartIndex < items.size) {
            val item = items[chartIndex]
            CurrencyUtils.formatPrice(item.money, withUnit)
        } else {
            null
        }
    }

    // Each item's money relative to the largest amount (never below zero)
    override fun getBarRatios(): List<Float>? {
        if (items.isEmpty()) {
            return null
        }
        val result = mutableListOf<Float>()
        // Amounts that fail to parse count as 0, and coerceAtLeast keeps the maximum at 0 or
        // above.
        val maxMoney = items.maxOf { it.money.safelyToLong() ?: 0L }.coerceAtLeast(0L)
        items.forEach { perDayOrder ->
            result.add(if (maxMoney == 0L) {
                0f
            } else {
                val money = perDayOrder.money.safelyToLong() ?: 0L
                if (money == 0L) {
                    0f
                } else {
                    // For example, money 250 with a maximum of 1000 gives 0.25.
                    money.toFloat() * 1f / maxMoney
                }
            })
        }
        return result
    }
}
