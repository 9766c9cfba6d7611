/*
 * Turns a device location into a short place string by reverse-geocoding it through GeoRepo and
 * joining the district, city and province names from the first result. Each outcome is logged
 * under the CameraViewModule tag with one of the address log messages, and a failed or empty
 * lookup returns an empty string rather than an error.
 */
package com.dalveren.foody.driver.gallery

import android.location.Location
import com.dalveren.foody.driver.geo.GeoRepo
import app.logging2.LogManager

suspend fun getAddressInfo(location: Location): String {
    val result = GeoRepo.getPoiByGeo(
        useCase = "fe.food_driver.photo_check",
        lon = location.longitude.toString(),
        lat = location.latitude.toString()
    )
    // Stays empty unless some name is non-blank, so every failure path returns "".
    var path = ""

    if (result.isSuccess) {
        val results = result.getOrNull()?.data
        val adminInfo = results?.results?.firstOrNull()?.addressComponents

        if (adminInfo != null) {
            // Each level takes the short name of the first component whose types contain the tag;
            // no match gives null.
            val province = adminInfo.firstOrNull { it.types?.contains("admin_division_1") == true }?.shortName
            val city = adminInfo.firstOrNull { it.types?.contains("admin_division_2") == true }?.shortName
            val district = adminInfo.firstOrNull { it.types?.contains("admin_division_3") == true }?.shortName

            val sb = StringBuilder()
            // Names join from smallest to largest with ", " only between non-blank parts, e.g.
            // district "A", blank city and province "C" give "A, C".
            if (district != null && !district.isNullOrBlank()) {
                sb.append(district)
            }
            if (city != null && city.isNotBlank()) {
                if (sb.isNotBlank()) {
                    sb.append(", ")
                }
                sb.append(city)
            }
            if (province != null && province.isNotBlank()) {
                if (sb.isNotBlank()) {
                    sb.append(", ")
                }
                sb.append(province)
            }
            path = sb.toString()
            // Success is judged by the joined text, so components that exist but are all blank are
            // still logged as a failure.
            if (path.isNotBlank()) {
                LogManager.logInfo("CameraViewModule", AddressSuccessLog(city, district, province))
            } else {
                LogManager.logInfo("CameraViewModule", AddressFailureLog(city, district, province))
            }
        } else {
            LogManager.logInfo("CameraViewModule", AddressResultErrorLog(result))
        }
    } else {
        LogManager.logInfo("CameraViewModule", AddressExceptionLog(result))
    }

    return path
}
