/*
 * Log levels ordered by verbosity; getByValue maps a number back to its level and returns null for
 * any value outside 0 to 5.
 */
package com.dalveren.apm.base.log

enum class ApmLogState(val value: Int) {
    OFF(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4),
    VERBOSE(5);

    companion object {
        fun getByValue(value: Int): ApmLogState? {
            for (state in values()) {
                if (state.value == value) {
                    return state
                }
            }
            return null
        }
    }
}
