package app.dto

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonArray as EventList

open class WebPageInfo {

    /**
     * Reading url before Gson or a caller sets it throws UninitializedPropertyAccessException.
     */
    @SerializedName("url")
    lateinit var url: String

    @SerializedName("cookies")
    var cookies: EventList? = null
}
