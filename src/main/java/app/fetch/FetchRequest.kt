/*
 * Gson-mapped request in which every field is optional and defaults to null. JvmOverloads gives
 * Java callers a constructor for each leading subset of the arguments.
 */
package app.fetch

import com.google.gson.annotations.SerializedName

class FetchRequest @JvmOverloads constructor(
    @SerializedName("url")
    val url:String?=null,
    @SerializedName("method")
    val method:String?=null,
    @SerializedName("data")
    val data:String?=null,
    @SerializedName("interceptType")
    val interceptType:String?=null,
    @SerializedName("option")
    private var option: FetchOption?=null
)
