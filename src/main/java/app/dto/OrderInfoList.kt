/*
 * Wraps a list of OrderInfo under the JSON key orderInfos.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class OrderInfoList(@SerializedName("orderInfos") val orderInfos: List<OrderInfo>)
