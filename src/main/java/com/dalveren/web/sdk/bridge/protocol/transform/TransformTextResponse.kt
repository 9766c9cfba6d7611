/*
 * Returns transformed text with a framework version string, extending the shared base result and
 * serialized under the keys result and frameworkVersion.
 */
package com.dalveren.web.sdk.bridge.protocol.transform

import app.base.BaseResult as JsonBaseResponse
import com.google.gson.annotations.SerializedName

data class TransformTextResponse(
  @SerializedName("result")
  val result: String,
  @SerializedName("frameworkVersion")
  val frameworkVersion: String,
) : JsonBaseResponse()
