package com.dalveren.luban.common.model.common

import l9.c_2

/**
 * As a data class, equality and hashing use name, url and md5 together.
 */
data class BundleInfo(
  @c_2("name") val name: String,
  @c_2("url") val url: String,
  @c_2("md5") val md5: String,
)
