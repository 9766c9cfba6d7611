/*
 * Request of type 8193. redirectUrl is mutable so the installation screen can overwrite it.
 */
package com.renreren.sdk.v2.request

class LinkingRequest(
    val merchantId: String?,
    val sessionId: String?,
    var redirectUrl: String? = null,
    val extraData: String? = null,
    override val bufferSize : Int = 4096
) : SdkInternalRequest() {
    override val type: Int
        get() = 8193

}
