/*
 * Names two fetch states: not yet fetched, and a fetch in progress.
 */
package com.dalveren.foody.driver.income.ui

enum class EnumIncomeSummaryFetchState {
    UN_FETCH,
    FETCHING
}
