/*
 * Pairs a row's day summary with its selected flag for binding.
 */
package income.summary

import app.income.summary.DayIncomeSummary

data class DayViewDataBinding(
    val isSelected: Boolean,
    val dataExt: DayIncomeSummary?
)
