/*
 * Describes a request result and its config. getExtras defaults to null, so implementers need not
 * override it.
 */
package config2

import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig

interface RequestInfo {
    fun getCode(): Int
    fun getMessage(): String
    fun getErrorData(): String
    fun getConfig(): InterceptHostConfig

    fun getUrl(): String

    fun getExtras(): ServerCertConfig? = null
}
