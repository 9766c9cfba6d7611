/*
 * Outgoing message marking push items as read, tagged TYPE_PUSH_READ, with its items inside a
 * PushReadData payload.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class PushReadRequest(
    @SerializedName("data")
    val data: PushReadData = PushReadData(),
) : BasePushMessage(PushType.TYPE_PUSH_READ) {
    companion object {
        fun build(read_items: List<PushItem>): PushReadRequest {
            // toMutableList copies the list, so later changes to read_items do not alter the
            // request.
            return PushReadRequest(PushReadData(read_items.toMutableList()))
        }
    }
}
