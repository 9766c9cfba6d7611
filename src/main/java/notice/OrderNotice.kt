/*
 * Notice subtype adding the id, order_code and type fields. It calls Notice() with its defaults,
 * so msg is empty and title and actionUrl are null.
 */
package notice

import com.google.gson.annotations.SerializedName

open class OrderNotice(id :String? = null, orderCode : String = "",type : String? = null) : Notice() {
    @SerializedName("id")
    val id : String? = id

    @SerializedName("order_code")
    val orderCode : String = orderCode

    @SerializedName("type")
    val type : String? = type
}
