package com.dalveren.luban.common.model.common

import l9.c_2

/**
 * Equality compares both lists element by element, in order.
 */
data class ReactManifestInfo(@c_2("bundleInfos") val bundleInfos: List<BundleInfo>,
                             @c_2("pluginInfos") val pluginInfos: List<PluginInfo>)
