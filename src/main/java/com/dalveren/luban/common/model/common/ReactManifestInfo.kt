/*
 * Manifest holding the BundleInfo and PluginInfo lists, which Gson reads from the keys bundleInfos
 * and pluginInfos.
 */
package com.dalveren.luban.common.model.common

import com.google.gson.annotations.SerializedName

data class ReactManifestInfo(@SerializedName("bundleInfos") val bundleInfos: List<BundleInfo>,
                             @SerializedName("pluginInfos") val pluginInfos: List<PluginInfo>)
