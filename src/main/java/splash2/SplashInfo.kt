package splash2

import l9.c_2

/**
 * Absent fields keep these defaults; -1 marks an unset range or duration.
 */
data class SplashInfo(

    @c_2("splashResUrl")
    val splashResUrl: String = "",

    @c_2("actionUrl")
    val actionUrl: String = "",

    @c_2("validRangeStart")
    val validRangeStart: Long = -1,

    @c_2("validRangeEnd")
    val validRangeEnd: Long = -1,

    @c_2("showHotRestart")
    val showHotRestart: Boolean = false,

    @c_2("duration")
    val duration: Long = -1
)
