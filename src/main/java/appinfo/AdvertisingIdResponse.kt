package appinfo

import com.google.gson.annotations.SerializedName

/** The advertising id the ToB pages asked for. */
class AdvertisingIdResponse(@SerializedName("advertisingId") val advertisingId: String?)
