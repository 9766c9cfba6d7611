/*
 * Gson-mapped page of benefit orders, with the order list plus next_id and has_more paging fields.
 */
package benefit

import com.google.gson.annotations.SerializedName

data class BenefitOrdersData(

    @SerializedName("list")
    val list: List<EntityBenefitOrder>? = null,

    @SerializedName("next_id")
    val nextId: String? = null,

    @SerializedName("has_more")
    val hasMore: Int? = null
)
