package delivery2

import app.order.parser.DeliveryListParser
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The driver's delivery list; DeliveriesResponseInterceptor reads the same path's responses.
 */
interface DeliveryApi {
    @GET("api/driver/v2/driver-deliveries")
    fun getDriverDeliveries(@Query("filter_type") filterType: Int): Call<DeliveryListParser.DeliveryListResp>
}
