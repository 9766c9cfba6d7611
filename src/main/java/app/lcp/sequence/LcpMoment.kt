package app.lcp.sequence

import l9.c_2

class LcpMoment(rateInternal: Int, time: Long, @Transient val debugInfo: ScreenAreas?) {
    @c_2("ivc")
    var ImageCount: Int = 0
    @c_2("livc")
    var loadedImageCount: Int = 0
    @c_2("tvc")
    var TextCount: Int = 0
    @c_2("ltvc")
    var loadedTextCount: Int = 0
    @c_2("vvc")
    var videoCount: Int = 0
    @c_2("lvvc")
    var loadedVideoCount: Int = 0
    @c_2("wvc")
    var webViewCount: Int = 0
    @c_2("lwvc")
    var loadedWebViewCount: Int = 0

    @c_2("time")
    var relativeTime: Long = time
    @c_2("area_rate_internal")
    var areaRateInternal = rateInternal


    /**
     * Leaves out debugInfo, so logged moments stay short.
     */
    override fun toString(): String {
        return "LcpMoment(" +
                "time=$relativeTime, " +
                "areaRateInternal=$areaRateInternal, " +
                "ImageCount=$ImageCount, " +
                "loadedImageCount=$loadedImageCount, " +
                "TextCount=$TextCount, " +
                "loadedTextCount=$loadedTextCount, " +
                "videoCount=$videoCount, " +
                "loadedVideoCount=$loadedVideoCount, " +
                "webViewCount=$webViewCount, " +
                "loadedWebViewCount=$loadedWebViewCount)"
    }

}
