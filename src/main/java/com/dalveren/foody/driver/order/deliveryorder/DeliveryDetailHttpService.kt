/*
 * Each call asks SpearServiceLoader for the INetworkService and returns null when no service is
 * found.
 */
package com.dalveren.foody.driver.order.deliveryorder

import com.dalveren.android.network.service.INetworkService
import app.services.SpearServiceLoader

private object DeliveryDetailHttpService : () -> INetworkService? {

    override fun invoke(): INetworkService? {
        return SpearServiceLoader.getService(INetworkService::class.java)
    }
}
