/*
 * Shape of a sync response: a PushMessage list and a type code, both null when not set.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class PushSyncResponse(
    @SerializedName("data")
    val data: ArrayList<PushMessage>? = null,
    @SerializedName("type")
    val type: Int? = null,
)
