package app.download

import com.google.gson.annotations.SerializedName

/** A file a page asks the app to fetch or preview: its URL and the name to show or save it under. */
data class DownloadItem(
    @SerializedName("url") val url: String? = null,
    @SerializedName("fileName") val fileName: String? = null
)
