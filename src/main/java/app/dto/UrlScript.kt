/*
 * Pairs an optional url string with an optional js string.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class UrlScript(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("js")
    val js: String? = null,
)
