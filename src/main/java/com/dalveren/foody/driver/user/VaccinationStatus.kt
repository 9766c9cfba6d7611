/*
 * Pairs each raw vaccination status code with a covid status code. CURED uses 99 for both codes.
 */
package com.dalveren.foody.driver.user

/**
 * originStatus：原始接种状态，covidStatus：covid 状态，99：康复
 */
enum class VaccinationStatus(val originStatus: Int?, val covidStatus: Int) {
    INJECT_NONE(0, 1),
    INJECT_FIRST(1, 2),
    INJECT_SECOND(2, 3),
    INJECT_THIRD(3, 4),
    CURED(99, 99),
    /**
     * DEFAULT is the only entry with a null originStatus, and its covid status is 0.
     */
    DEFAULT(null, 0);

    companion object {

        const val TAG = "VaccinationStatus"
    }
}
