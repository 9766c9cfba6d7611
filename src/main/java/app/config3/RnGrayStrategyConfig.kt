package app.config3

import l9.c_2

/**
 * Unset, bundleVersion is 0 and suffixList is empty.
 */
data class RnGrayStrategyConfig(
    @c_2("bundle_version")
    val bundleVersion: Long = 0,
    @c_2("suffix_list")
    val suffixList: List<String> = emptyList(),
)
