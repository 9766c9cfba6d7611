/*
 * Base JSON message carrying a serialized type code that defaults to 1.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

open class BasePushMessage(
    @SerializedName("type") var type: Int = 1
)
