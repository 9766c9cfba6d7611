package appinfo

import result.BridgeResults

/** Gets the advertising id lookup's outcome: the id, or the error that kept it back. */
fun interface AdvertisingIdCallback {
    fun onResult(result: BridgeResults<AdvertisingIdResponse>)
}
