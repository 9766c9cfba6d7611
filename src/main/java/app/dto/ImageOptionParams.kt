/*
 * Image size and quality options defaulting to 1080 by 1440 at quality 80, plus a 200 by 200
 * thumbnail at quality 80 and minimums of 0; only width, height and quality are publicly readable.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class ImageOptionParams(
    @SerializedName("width")
    val width: Int = 1080,
    @SerializedName("height")
    val height: Int = 1440,
    @SerializedName("quality")
    val quality: Int = 80,
    @SerializedName("tnWidth")
    private val tnWidth: Int = 200,
    @SerializedName("tnHeight")
    private val tnHeight: Int = 200,
    @SerializedName("tnQuality")
    private val tnQuality: Int = 80,
    @SerializedName("minWidth")
    private val minWidth: Int = 0,
    @SerializedName("minHeight")
    private val minHeight: Int = 0,
)
