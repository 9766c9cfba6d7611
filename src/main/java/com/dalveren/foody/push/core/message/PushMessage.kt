/*
 * Push message of default type 1 wrapping an optional data section.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

open class PushMessage(@SerializedName("data") val data: PushDataSection? = null) : BasePushMessage()
