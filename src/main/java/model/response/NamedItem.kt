/*
 * Gson model whose name can be set only by deserialization or by this class.
 */
package model.response

import com.google.gson.annotations.SerializedName

class NamedItem {
    @SerializedName("name")
    var name: String? = null
        private set
}
