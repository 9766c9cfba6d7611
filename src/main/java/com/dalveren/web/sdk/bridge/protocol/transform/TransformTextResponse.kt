package com.dalveren.web.sdk.bridge.protocol.transform

import jsonbase.JsonBaseResponse
import l9.c_2

/**
 * Returns the transformed text together with a framework version string.
 */
data class TransformTextResponse(
  @c_2("result")
  val result: String,
  @c_2("frameworkVersion")
  val frameworkVersion: String,
) : JsonBaseResponse()
