/*
 * Serializable base for requests passed in intent extras; type tells the subclasses apart.
 */
package com.renreren.sdk.v2.request

import java.io.Serializable

abstract class SdkInternalRequest : Serializable {

    abstract val type : Int
    abstract val bufferSize : Int

}
