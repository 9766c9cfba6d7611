/*
 * Gson model carrying one nullable page id, serialized under the key "pageId".
 */
package app.page

import app.bridge3.JsonValue
import com.google.gson.annotations.SerializedName

data class PageIdModel(
    @SerializedName("pageId") private val pageId: String?,
) : JsonValue() {

    override fun toString(): String {
        return "ApmInfoFeaturesModel(pageId=$pageId)"
    }
}
