/*
 * Client request message with type 4, a client sequence id and a data section.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class PushClientRequest(
    @SerializedName("client_seq_id") var client_seq_id: String,
    @SerializedName("data") val data: PushDataSection = PushDataSection()
) : BasePushMessage(4)
