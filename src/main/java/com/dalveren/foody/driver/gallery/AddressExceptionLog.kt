/*
 * Lazily builds a log line for a failed geocode call from its exception message.
 */
package com.dalveren.foody.driver.gallery

import geocode.GetPoiByGeoRsp

class AddressExceptionLog(private val result: Result<GetPoiByGeoRsp>) : () -> String {
    override fun invoke(): String {
        return "get address failed. errMsg=${result.exceptionOrNull()?.message}"
    }
}
