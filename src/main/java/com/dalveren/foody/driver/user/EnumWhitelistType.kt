/*
 * Maps whitelist types to integer codes; the values are sparse (0, 1, 5, 7 to 11), so look entries
 * up by value, not by ordinal.
 */
package com.dalveren.foody.driver.user

enum class EnumWhitelistType(val value: Int) {
    WHITELIST_TYPE_DEFAULT(0),

    WHITELIST_TYPE_IN_HUB(1),

    WHITELIST_TYPE_SPX_SAME_DAY_TRAINING(5),

    WHITELIST_TYPE_QMS_FEATURE(7),

    WHITELIST_TYPE_DAILY_CHECKIN_FACE_VERIFICATION(8),

    WHITELIST_TYPE_DAILY_CHECKIN_LIVENESS_FAIL_BLOCK(9),

    WHITELIST_TYPE_DAILY_CHECKIN_VECTOR_COMPARISON_BLOCK(10),

    WHITELIST_TYPE_INFO_UPDATE_FACE_VERIFICATION(11),
}
