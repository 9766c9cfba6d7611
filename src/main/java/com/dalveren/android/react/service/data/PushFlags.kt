/*
 * Lists the string values accepted as push launch flags, which PushExtraData matches against.
 */
package com.dalveren.android.react.service.data

enum class PushFlags(val value: String) {
    NONE(""),
    CLEAR_TOP("clear_top"),
    CLEAR_TASK("clear_task"),
    SINGLE_TOP("single_top"),
    REORDER_TO_FRONT("reorder_to_front"),
}
