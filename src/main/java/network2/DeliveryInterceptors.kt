/*
 * Builds the OkHttp interceptor list: one new DeliveriesResponseInterceptor on each call.
 */
package network2

import com.dalveren.foody.driver.order.business.DeliveriesResponseInterceptor
import okhttp3.Interceptor

object DeliveryInterceptors {

    fun getInterceptors(): List<Interceptor> {
        return listOf(DeliveriesResponseInterceptor())
    }
}
