package progressmodel

import com.google.gson.annotations.SerializedName

/** JS's request to show the loading overlay: the text to show under it. */
data class LoadingInfo(
    @SerializedName("content")
    val content: String? = null
)
