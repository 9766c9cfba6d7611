/*
 * Gson body that lists read items under read_items; the list may be null.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class PushReadData (
    @SerializedName("read_items") val read_items: MutableList<PushItem>? = null
)
