/*
 * Open base notice for orders; JSON key "type" maps to actionType, and orderType defaults to -1.
 */
package app.order.info

import com.google.gson.annotations.SerializedName
import notice.Notice

open class OrderInfo2(
    @SerializedName("order_code")
    val orderCode: String = "",
    @SerializedName("order_type")
    val orderType: Int = -1,
    @SerializedName("type")
    val actionType: String = ""
) : Notice()
