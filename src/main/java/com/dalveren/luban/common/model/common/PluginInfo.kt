/*
 * Holds a plugin entry's name, url and md5, each bound by Gson to its same-named key.
 */
package com.dalveren.luban.common.model.common

import com.google.gson.annotations.SerializedName

data class PluginInfo(@SerializedName("name") val name: String,
                      @SerializedName("url") val url: String,
                      @SerializedName("md5") val md5: String)
