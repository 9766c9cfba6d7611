package com.dalveren.web.sdk.bridge.protocol.transform

import l9.c_2

/**
 * The method field is a plain Int; its accepted values are never checked here.
 */
data class TransformTextParams(
  @c_2("text")
  val text: String,
  @c_2("method")
  val method: Int,
) {}
