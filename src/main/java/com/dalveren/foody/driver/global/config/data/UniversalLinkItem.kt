/*
 * Holds a link, empty by default, and a nullable need_request_code flag defaulting to null.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UniversalLinkItem(
  @SerializedName("link")
  val link: String = "",
  @SerializedName("need_request_code")
  val needRequestCode: Boolean? = null
)
