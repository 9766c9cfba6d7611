/*
 * Holds a url that throws if read before being set, plus an optional cookies JsonArray.
 */
package app.dto

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonArray

open class WebPageInfo {

    @SerializedName("url")
    lateinit var url: String

    @SerializedName("cookies")
    var cookies: JsonArray? = null
}
