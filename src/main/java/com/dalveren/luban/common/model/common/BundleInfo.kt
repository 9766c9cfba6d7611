/*
 * Holds a bundle entry's name, url and md5, each bound by Gson to the JSON key of the same name.
 */
package com.dalveren.luban.common.model.common

import com.google.gson.annotations.SerializedName

data class BundleInfo(
  @SerializedName("name") val name: String,
  @SerializedName("url") val url: String,
  @SerializedName("md5") val md5: String,
)
