/*
 * Request of type 8194 carrying an Order with its token, attempt count (default 2) and language
 * (default en).
 */
package com.renreren.sdk.v2.request

import com.renreren.sdk.v2.common.data.Order

class OrderRequest(
    var token: String? = null,
    sessionId: String? = null,
    val attempts: Int = 2,
    val order: Order? = null,
    extraData: String? = null,
    val language: String = "en",
    override val bufferSize : Int = 4096
) : SdkInternalRequest() {

    override val type: Int
        get() = 8194

}
