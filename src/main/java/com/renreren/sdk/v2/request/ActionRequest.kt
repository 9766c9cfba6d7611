/*
 * Request of type 8192 carrying ActionData and whether to open it in a browser.
 */
package com.renreren.sdk.v2.request

class ActionRequest(
    val openInBrowser: Boolean,
    val actionData: ActionData,
    val message: String = "",
    override val bufferSize : Int = 4096
) : SdkInternalRequest() {

    override val type: Int
        get() = 8192
}
