/*
 * Maps bundle_version and suffix_list from JSON; the defaults are version 0 and no suffixes.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class RnGrayStrategyConfig(
    @SerializedName("bundle_version")
    val bundleVersion: Long = 0,
    @SerializedName("suffix_list")
    val suffixList: List<String> = emptyList(),
)
