package com.dalveren.foody.driver.user

/**
 * Driver fleet type
 */
enum class EnumFleetType(val value: Int) {
    /**
     * Codes start at 1, and no entry maps to 0.
     */
    REGULAR(1),

    HALAL(2),
}
