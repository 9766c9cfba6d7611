/*
 * Badge states, each with a fixed integer code.
 */
package com.dalveren.android.badge

enum class BadgeStatus(val value: Int) {
    NORMAL(0),
    NEW(1),
    FAILED(2),
    WARN(3);

    companion object {
        /**
         * Unknown codes map to NORMAL, so fromValue(7) gives NORMAL instead of throwing.
         */
        fun fromValue(status: Int) = when(status) {
            NEW.value -> NEW
            FAILED.value -> FAILED
            WARN.value -> WARN
            else -> NORMAL
        }
    }
}
