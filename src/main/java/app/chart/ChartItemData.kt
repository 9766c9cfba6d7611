package app.chart

import java.util.Date

/**
 * Equality covers every field, including the mutable hasData flag.
 */
data class ChartItemData(
    val date: Date?,
    val dayOfWeek: Int?,//1:Sun, 2:Mon, 3:Tue, 4:Wed, 5:Thu, 6:Fri, 7:Sat
    val money: String,
    val orderCount: Int,
    var hasData: Boolean = true
)
