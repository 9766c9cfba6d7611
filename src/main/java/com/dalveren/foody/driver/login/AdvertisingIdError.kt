/*
 * Lists the failures of an advertising-ID lookup. AdvertisingIdHelper returns a constant's name in
 * place of an ID, and contains() tells such a name apart from a real ID.
 */
package com.dalveren.foody.driver.login

enum class AdvertisingIdError {
    LAT,
    NoGoogleService,
    NoGoogleServiceRepairable,
    Exception;

    fun getMessage(): String {
        return when (this) {
            LAT -> "LimitAdTracking is Enabled"
            NoGoogleService -> "GooglePlayServicesNotAvailableException"
            NoGoogleServiceRepairable -> "GooglePlayServicesRepairableException"
            Exception -> "Exception"
        }
    }

    companion object {
        @JvmStatic
        fun contains(element: String): Boolean {
            // The match is exact and case-sensitive, so "lat" returns false while "LAT" returns
            // true.
            return values().map { it.name }.contains(element)
        }
    }
}
