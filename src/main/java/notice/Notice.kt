/*
 * Base notice model whose msg, title and actionUrl map to the Gson keys msg, title and action_url.
 * toString delegates to toPrintJson.
 */
package notice

import com.dalveren.apm.base.gson.toPrintJson
import com.google.gson.annotations.SerializedName

open class Notice(msg : String = "", title : String? = null, actionUrl : String? = null) {
    @SerializedName("msg")
    val msg : String = msg

    @SerializedName("title")
    val title : String? = title

    @SerializedName("action_url")
    val actionUrl : String? = actionUrl

    override fun toString(): String {
        return toPrintJson()
    }
}
