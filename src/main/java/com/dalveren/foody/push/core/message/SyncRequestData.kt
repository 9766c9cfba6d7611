/*
 * Payload of PushSyncRequest: nullable seq_id and channel, plus a body that is never null and
 * starts with count 0.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class SyncRequestData(
    @SerializedName("seq_id")
    var seq_id: String? = null,
    @SerializedName("channel")
    var channel: Int? = null,
    @SerializedName("body")
    val body: SyncRequestBody = SyncRequestBody(),
)
