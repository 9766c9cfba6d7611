/*
 * Looks up the network service through SpearServiceLoader on every invoke, with no caching here.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService

object NetworkServiceProvider : () -> INetworkService {
    override fun invoke() = SpearServiceLoader.getService(INetworkService::class.java)
}
