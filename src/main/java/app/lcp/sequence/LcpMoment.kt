/*
 * Holds one time-stamped sample of how many views of each kind were seen and how many had loaded.
 * Gson serializes it under short field names. debugInfo is marked @Transient, so the screen-area
 * records never reach the JSON and feed only the debug conversion.
 */
package app.lcp.sequence

import com.google.gson.annotations.SerializedName

/**
 * rateInternal and time set the initial areaRateInternal and relativeTime, and every counter
 * starts at zero.
 */
class LcpMoment(rateInternal: Int, time: Long, @Transient val debugInfo: ScreenAreas?) {
    @SerializedName("ivc")
    var ImageCount: Int = 0
    @SerializedName("livc")
    var loadedImageCount: Int = 0
    @SerializedName("tvc")
    var TextCount: Int = 0
    @SerializedName("ltvc")
    var loadedTextCount: Int = 0
    @SerializedName("vvc")
    var videoCount: Int = 0
    @SerializedName("lvvc")
    var loadedVideoCount: Int = 0
    @SerializedName("wvc")
    var webViewCount: Int = 0
    @SerializedName("lwvc")
    var loadedWebViewCount: Int = 0

    @SerializedName("time")
    var relativeTime: Long = time
    @SerializedName("area_rate_internal")
    var areaRateInternal = rateInternal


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
