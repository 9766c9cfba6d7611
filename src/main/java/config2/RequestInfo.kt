package config2

import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig

interface RequestInfo {
    val code: Int
    val message: String
    val errorData: String
    val config: InterceptHostConfig

    val url: String

    /**
     * Optional; implementers that don't override it report null.
     */
    val extras: ServerCertConfig?
    get() = null
}
