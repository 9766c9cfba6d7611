package delivery2

import app.order.parser.DeliveryListParser
import com.dalveren.foody.common.network.BaseResponse
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The driver's delivery list; DeliveriesResponseInterceptor reads the same path's responses.
 */
interface DeliveryApi {
    @GET("api/driver/v2/driver-deliveries")
    fun getDriverDeliveries(@Query("filter_type") filterType: Int): Call<DeliveryListParser.DeliveryListResp>

    /** Acknowledges a single-assignment push by its unique code; answers the assignment's info. */
    @GET("api/driver/order/get_single_assign_info")
    suspend fun getSingleAssignInfo(@Query("unique_code") uniqueCode: String): retrofit2.Response<BaseResponse<JsonObject>>
}
