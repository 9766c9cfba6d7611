/*
 * Log message for a successful call with no address components, reporting the response's error and
 * errMsg, or null.
 */
package com.dalveren.foody.driver.gallery

import geocode.GetPoiByGeoRsp

class AddressResultErrorLog(private val result: Result<GetPoiByGeoRsp>) : () -> String {
    override fun invoke(): String {
        val rsp = result.getOrNull()
        return "get address failed. " +
                "error=${rsp?.error}, errMsg=${rsp?.errMsg}."
    }
}
