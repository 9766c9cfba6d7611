package app.bridge.fullscreen

import com.google.gson.annotations.SerializedName

/**
 * The page's fullScreenImage call: the media to show (or plain image urls) and the index to open
 * at.
 */
class FullScreenImageRequest(
    @SerializedName("mediaList")
    private val mediaList: List<Media>? = null,
    @SerializedName("urls")
    private val urls: List<String>? = null,
    @SerializedName("curIndex")
    private val curIndex: Int = 0
) {
    fun mediaList(): List<Media>? = mediaList

    fun urls(): List<String>? = urls

    fun curIndex(): Int = curIndex

    /** One item: type 2 is a video, anything else an image. */
    class Media(
        @SerializedName("type")
        private val type: Int = 1,
        @SerializedName("url")
        private val url: String? = null,
        @SerializedName("thumbnailUrl")
        private val thumbnailUrl: String? = null,
        @SerializedName("duration")
        private val duration: Long = 0
    ) {
        fun isVideo(): Boolean = type == 2

        fun url(): String? = url

        fun thumbnailUrl(): String? = thumbnailUrl

        fun duration(): Long = duration
    }

    override fun toString(): String =
        "FullScreenImageRequest(mediaList=${mediaList?.size}, urls=$urls, curIndex=$curIndex)"
}
