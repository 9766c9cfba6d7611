/*
 * Sync request message tagged TYPE_SYNC_REQUEST, carrying a client sequence id and a
 * SyncRequestData payload that defaults to empty.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class PushSyncRequest(
    @SerializedName("client_seq_id")
    var client_seq_id: String,
    @SerializedName("data")
    val data: SyncRequestData = SyncRequestData(),
) : BasePushMessage(PushType.TYPE_SYNC_REQUEST)
