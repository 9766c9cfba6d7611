/*
 * Body of a sync request, holding a count that starts at zero.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class SyncRequestBody(
    @SerializedName("count")
    var count: Int = 0,
)
