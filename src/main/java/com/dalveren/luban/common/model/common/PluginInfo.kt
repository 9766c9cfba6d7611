package com.dalveren.luban.common.model.common

import l9.c_2

/**
 * Same fields as BundleInfo; equality compares name, url and md5.
 */
data class PluginInfo(@c_2("name") val name: String,
                      @c_2("url") val url: String,
                      @c_2("md5") val md5: String)
