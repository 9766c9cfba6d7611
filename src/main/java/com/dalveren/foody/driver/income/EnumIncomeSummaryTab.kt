/*
 * Names the two periods, day and week, that an income summary tab shows.
 */
package com.dalveren.foody.driver.income

enum class EnumIncomeSummaryTab {
    DAY,
    WEEK
}
