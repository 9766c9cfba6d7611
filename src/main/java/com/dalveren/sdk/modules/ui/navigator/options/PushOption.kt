package com.dalveren.sdk.modules.ui.navigator.options

/**
 * How a navigation is pushed: the number of upcoming navigations to swallow (0: open each).
 */
class PushOption private constructor(private var skipCount: Int?) {

    /** The navigations still to swallow. */
    fun getSkipCount(): Int? = skipCount

    fun setSkipCount(count: Int) {
        skipCount = count
    }

    companion object {
        /** The default option: nothing is swallowed. */
        @JvmStatic
        fun defaultOption() = PushOption(0)
    }
}
