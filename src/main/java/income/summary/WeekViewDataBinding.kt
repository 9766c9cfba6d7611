/*
 * Pairs a row's week summary with its selected flag for binding.
 */
package income.summary

import app.income.summary.WeekSummary

data class WeekViewDataBinding(
    val isSelected: Boolean,
    val dataExt: WeekSummary?
)
